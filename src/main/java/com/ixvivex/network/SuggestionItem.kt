/*
 * Holds one suggestion as three required strings: type, value and label.
 */
package com.ixvivex.network

data class SuggestionItem(
    val type: String,
    val value: String,
    val label: String
)
