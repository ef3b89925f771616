/*
 * One listed tour: only id and virtualTourId are non-null, while statuses, counts, createdAt and
 * the rest are nullable.
 */
package com.ixvivex.network

data class VirtualTourListItem(
    val id: String,
    val virtualTourId: String,
    val listingId: String?,
    val address: String?,
    val template: String?,
    val isActive: Boolean?,
    val selectedImages: List<String>?,
    val narrationStatus: String?,
    val videoStatus: String?,
    val views: Int?,
    val leads: Int?,
    val createdAt: String?,
)
