/*
 * Holds one tour task's id, type, status, progress and error, each nullable.
 */
package com.ixvivex.network

data class TourTask(
    val id: String?,
    val type: String?,
    val status: String?,
    val progress: TourTaskProgress?,
    val error: String?
)
