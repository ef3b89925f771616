/*
 * Carries only the mlsId, which is required and can never be null.
 */
package com.ixvivex.network

data class MlsVerifyRequest(
    val mlsId: String
)
