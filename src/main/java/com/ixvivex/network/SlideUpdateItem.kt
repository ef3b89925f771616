/*
 * Holds one slide's settings: imageUrl is required, every other field defaults to null, and
 * narrationTexts maps string keys to nullable strings.
 */
package com.ixvivex.network

data class SlideUpdateItem(
    val imageUrl: String,
    val imageSource: String? = null,
    val isPanorama: Boolean? = null,
    val panoramaEffect: String? = null,
    val motionEffect: String? = null,
    val colorFilter: String? = null,
    val textOverlay: String? = null,
    val narrationText: String? = null,
    val narrationTexts: Map<String, String?>? = null
)
