/*
 * Describes one music track by its id, name and url, all of them nullable.
 */
package com.ixvivex.network

data class MusicTrack(
    val id: String?,
    val name: String?,
    val url: String?
)
