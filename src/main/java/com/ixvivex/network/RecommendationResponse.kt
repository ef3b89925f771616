/*
 * Wraps a non-null list of RecommendedProperty entries.
 */
package com.ixvivex.network

data class RecommendationResponse(
    val properties: List<RecommendedProperty>
)
