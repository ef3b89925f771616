package com.ixvivex.network

/**
 * Every field is nullable, and speakingRate and pitch are not range-checked here.
 */
data class TourVoiceConfig(
    val languageCode: String?,
    val voiceName: String?,
    val voiceGender: String?,
    val speakingRate: Double?,
    val pitch: Double?
)
