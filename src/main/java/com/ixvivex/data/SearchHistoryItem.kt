/*
 * One recent search: its kind, the searched value and its display label.
 */
package com.ixvivex.data

data class SearchHistoryItem(
    val type: String,
    val value: String,
    val label: String
)
