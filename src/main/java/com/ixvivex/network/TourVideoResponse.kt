/*
 * Holds video status and links; videoUrls nests two string-keyed map levels, while subtitleUrls
 * has one level.
 */
package com.ixvivex.network

data class TourVideoResponse(
    val videoStatus: String?,
    val videoUrl: String?,
    val videoPortraitUrl: String?,
    val videoUrls: Map<String, Map<String, String>>?,
    val subtitleUrls: Map<String, String>?,
    val videoFormats: List<String>?
)
