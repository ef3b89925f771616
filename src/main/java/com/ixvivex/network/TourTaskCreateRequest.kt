/*
 * Carries a task action; formats is null unless the caller supplies a list.
 */
package com.ixvivex.network

data class TourTaskCreateRequest(
    val action: String,
    val formats: List<String>? = null
)
