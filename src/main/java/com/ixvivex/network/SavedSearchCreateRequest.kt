/*
 * Body for creating a saved search: name and filters are required, while the rest default to
 * unsubscribed, "scheduled" and interval 7.
 */
package com.ixvivex.network

data class SavedSearchCreateRequest(
    val name: String,
    val filters: Map<String, String>,
    val emailSubscribed: Boolean = false,
    val subscriptionType: String = "scheduled",
    val scheduleInterval: Int = 7
)
