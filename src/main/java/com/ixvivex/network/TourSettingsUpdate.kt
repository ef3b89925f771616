/*
 * Describes a change to tour settings in which every field defaults to null, so a caller can name
 * only the fields it wants to set and leave the rest null.
 */
package com.ixvivex.network

data class TourSettingsUpdate(
    val template: String? = null,
    val virtualTourId: String? = null,
    val isActive: Boolean? = null,
    val enabledLanguages: List<String>? = null,
    val voicePresets: Map<String, String>? = null,
    val backgroundMusic: TourBackgroundMusic? = null,
    val videoResolution: String? = null,
    val videoFormats: List<String>? = null,
    val titleCardStyle: String? = null,
    val transitionType: String? = null,
    val vignette: Boolean? = null
)
