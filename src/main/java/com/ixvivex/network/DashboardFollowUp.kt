/*
 * Describes one follow-up entry with a required id and nullable name, propertyAddress and status.
 */
package com.ixvivex.network

data class DashboardFollowUp(
    val id: String,
    val name: String?,
    val propertyAddress: String?,
    val status: String?
)
