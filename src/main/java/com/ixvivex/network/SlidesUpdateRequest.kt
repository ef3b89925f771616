/*
 * Pairs an optional list of slides with optional whole-sequence style settings; every field
 * defaults to null, so any subset can be supplied.
 */
package com.ixvivex.network

data class SlidesUpdateRequest(
    val slides: List<SlideUpdateItem>? = null,
    val titleCardStyle: String? = null,
    val introEffect: String? = null,
    val endingCardType: String? = null,
    val outroEffect: String? = null,
    val transitionType: String? = null,
    val vignette: Boolean? = null
)
