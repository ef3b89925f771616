/*
 * Stored saved search where only _id and name are non-null; filter values are typed Any, unlike
 * the String values sent on create.
 */
package com.ixvivex.network

data class SavedSearchData(
    val _id: String,
    val name: String,
    val filters: Map<String, Any>?,
    val emailSubscribed: Boolean?,
    val subscriptionType: String?,
    val scheduleInterval: Int?,
    val resultsCount: Int?,
    val createdAt: String?,
    val updatedAt: String?
)
