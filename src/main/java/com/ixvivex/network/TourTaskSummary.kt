/*
 * Counts tasks as pending, processing, completed and failed; each count may be null.
 */
package com.ixvivex.network

data class TourTaskSummary(
    val pending: Int?,
    val processing: Int?,
    val completed: Int?,
    val failed: Int?
)
