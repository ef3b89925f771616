/*
 * Carries the full detail of one virtual tour as a network response: its identity, slide and voice
 * settings, video styling, produced media links and viewer statistics.
 */
package com.ixvivex.network

/**
 * Every property is nullable with no default, so any field may be absent and each reader must
 * handle null; being a data class, instances compare and copy by value.
 */
data class TourDetailResponse(
    val id: String?,
    val virtualTourId: String?,
    val listingId: String?,
    val address: String?,
    val template: String?,
    val isActive: Boolean?,
    val narrationStatus: String?,
    val videoStatus: String?,
    val selectedImages: List<String>?,
    val slides: List<TourSlide>?,
    val voiceConfig: TourVoiceConfig?,
    val enabledLanguages: List<String>?,
    val primaryLanguage: String?,
    val voicePresets: Map<String, String>?,
    val backgroundMusic: TourBackgroundMusic?,
    val titleCardStyle: String?,
    val introEffect: String?,
    val endingCardType: String?,
    val outroEffect: String?,
    val transitionType: String?,
    val vignette: Boolean?,
    val videoUrl: String?,
    val videoPortraitUrl: String?,
    val videoUrls: Map<String, Map<String, String>>?,
    val subtitleUrls: Map<String, String>?,
    val videoFormats: List<String>?,
    val videoResolution: String?,
    val contentVersion: Int?,
    val createdAt: String?,
    val views: Int?,
    val leads: List<TourLeadItem>?,
    val viewTrend: List<TourViewDay>?,
)
