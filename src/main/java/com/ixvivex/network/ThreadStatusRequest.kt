/*
 * Wraps one required status string, the only field of this request.
 */
package com.ixvivex.network

data class ThreadStatusRequest(val status: String)
