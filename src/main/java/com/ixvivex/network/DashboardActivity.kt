/*
 * Describes one activity entry in which id and type are required and every other field is
 * nullable.
 */
package com.ixvivex.network

data class DashboardActivity(
    val id: String,
    val type: String,
    val title: String?,
    val description: String?,
    val createdAt: String?
)
