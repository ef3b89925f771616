/*
 * Describes one voice preset; every field, including presetId and previewUrl, is nullable.
 */
package com.ixvivex.network

data class VoicePreset(
    val presetId: String?,
    val language: String?,
    val gender: String?,
    val style: String?,
    val label: String?,
    val previewUrl: String?,
)
