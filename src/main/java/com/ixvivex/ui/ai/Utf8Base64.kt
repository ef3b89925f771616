package com.ixvivex.ui.ai

import android.util.Base64

private const val ROUTE_SEGMENT_FLAGS = Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP

/**
 * URL-safe Base64 of the UTF-8 bytes, without padding or line breaks, so the text fits in one
 * route segment.
 */
fun String.toUtf8Base64(): String = Base64.encodeToString(toByteArray(Charsets.UTF_8), ROUTE_SEGMENT_FLAGS)

internal fun String.fromUtf8Base64(): String = String(Base64.decode(this, ROUTE_SEGMENT_FLAGS), Charsets.UTF_8)
