/*
 * Holds only a nullable lead id, carried by LeadCreateResponse's lead field.
 */
package com.ixvivex.network

data class LeadData(
    val id: String?
)
