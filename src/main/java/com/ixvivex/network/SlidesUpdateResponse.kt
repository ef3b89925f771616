/*
 * Holds a nullable success flag and nullable error text; neither field has a default.
 */
package com.ixvivex.network

data class SlidesUpdateResponse(
    val success: Boolean?,
    val error: String?
)
