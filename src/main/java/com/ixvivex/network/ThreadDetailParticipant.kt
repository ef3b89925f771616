/*
 * Describes one participant with five nullable strings, including a phone that ThreadParticipant
 * lacks.
 */
package com.ixvivex.network

data class ThreadDetailParticipant(
    val id: String?,
    val name: String?,
    val email: String?,
    val role: String?,
    val phone: String?
)
