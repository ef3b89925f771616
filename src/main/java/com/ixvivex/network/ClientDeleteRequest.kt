/*
 * Body for removeClient, carrying the relationId sent with the DELETE.
 */
package com.ixvivex.network

data class ClientDeleteRequest(val relationId: String)
