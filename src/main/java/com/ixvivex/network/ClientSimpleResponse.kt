/*
 * Pairs a nullable success flag with nullable error text.
 */
package com.ixvivex.network

data class ClientSimpleResponse(
    val success: Boolean?,
    val error: String?
)
