/*
 * Targets one slide by index with new narration text, and lang defaults to null when it is
 * omitted.
 */
package com.ixvivex.network

data class NarrationUpdateRequest(
    val slideIndex: Int,
    val narrationText: String,
    val lang: String? = null
)
