/*
 * Holds one country's code, name, dialing prefix and flag text.
 */
package com.ixvivex.data

data class Country(
    val code: String,
    val name: String,
    val dialCode: String,
    val flag: String
)
