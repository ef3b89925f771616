/*
 * Pairs a relationId with a status string, and neither field accepts null.
 */
package com.ixvivex.network

data class ClientStatusRequest(
    val relationId: String,
    val status: String
)
