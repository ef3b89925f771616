/*
 * Immutable search filter values, all held as raw strings that default to empty.
 */
package com.ixvivex.ui.common

data class SearchFilters(
    val minPrice: String = "",
    val maxPrice: String = "",
    val beds: String = "",
    val baths: String = "",
    val types: String = "",
    val minSqft: String = "",
    val maxSqft: String = "",
    val status: String = "",
    val sort: String = ""
)
