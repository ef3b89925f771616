/*
 * Holds a task's step, detail text and percent value, each of which may be null.
 */
package com.ixvivex.network

data class TourTaskProgress(
    val step: String?,
    val detail: String?,
    val percent: Int?
)
