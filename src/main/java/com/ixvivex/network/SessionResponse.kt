/*
 * Wraps a single nullable UserData, so the absence of a user is represented as null.
 */
package com.ixvivex.network

data class SessionResponse(
    val user: UserData?
)
