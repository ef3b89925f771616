/*
 * Holds one page of listings together with its paging and total-count values.
 */
package com.ixvivex.network

data class PropertySearchResponse(
    val properties: List<PropertyData>,
    val totalCount: Int,
    val page: Int,
    val limit: Int
)
