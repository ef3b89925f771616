/*
 * Holds three nullable participant strings, fewer than ThreadDetailParticipant's five.
 */
package com.ixvivex.network

data class ThreadParticipant(
    val name: String?,
    val email: String?,
    val role: String?
)
