/*
 * Builds a lead submission: listingId, name and both captcha fields are required, while contact
 * and property fields default to null and type and source have fixed defaults.
 */
package com.ixvivex.network

data class LeadCreateRequest(
    val listingId: String,
    val name: String,
    val email: String? = null,
    val phone: String? = null,
    val message: String? = null,
    val type: String = "info_request",
    val source: String = "property_page",
    val propertyAddress: String? = null,
    val listAgentMlsId: String? = null,
    val captchaAnswer: String,
    val captchaExpected: String
)
