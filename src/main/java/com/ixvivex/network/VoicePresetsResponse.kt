/*
 * Wraps a list of VoicePreset values; the list is nullable, so callers must handle null.
 */
package com.ixvivex.network

data class VoicePresetsResponse(val presets: List<VoicePreset>?)
