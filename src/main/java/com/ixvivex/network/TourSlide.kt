/*
 * Describes one tour slide: its image and panorama options, narration and audio as single values
 * and as keyed maps, visual effects, and a status.
 */
package com.ixvivex.network

data class TourSlide(
    val imageUrl: String?, val imageSource: String?, val isPanorama: Boolean?,
    val panoramaEffect: String?, val roomType: String?, val features: List<String?>?,
    val narrationText: String?, val narrationTexts: Map<String, String?>?,
    val audioUrl: String?, val audioUrls: Map<String, String?>?, val audioDurationMs: Int?,
    val motionEffect: String?, val colorFilter: String?, val status: String?
)
