/*
 * Carries a nullable success flag and error text for a settings call.
 */
package com.ixvivex.network

data class TourSettingsResponse(val success: Boolean?, val error: String?)
