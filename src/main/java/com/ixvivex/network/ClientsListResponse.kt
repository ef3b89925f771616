/*
 * Holds a non-null list of ClientItem with nullable total, page and pageSize values.
 */
package com.ixvivex.network

data class ClientsListResponse(
    val clients: List<ClientItem>,
    val total: Int?,
    val page: Int?,
    val pageSize: Int?
)
