/*
 * Holds optional changes to a saved search; each field defaults to null, so callers can set only
 * some.
 */
package com.ixvivex.network

data class SavedSearchUpdateRequest(
    val name: String? = null,
    val emailSubscribed: Boolean? = null,
    val subscriptionType: String? = null,
    val scheduleInterval: Int? = null
)
