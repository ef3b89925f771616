/*
 * Holds one lead's contact details and status; every field is nullable.
 */
package com.ixvivex.network

data class TourLeadItem(val id: String?, val name: String?, val email: String?, val phone: String?, val status: String?, val createdAt: String?)
