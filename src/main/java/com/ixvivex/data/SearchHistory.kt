/*
 * Stores up to ten recent searches as one Gson JSON array in SharedPreferences, newest first.
 */
package com.ixvivex.data

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class SearchHistory(context: Context) {
    private val prefs = context.getSharedPreferences("mls_search_history", Context.MODE_PRIVATE)
    private val gson = Gson()
    private val maxItems = 10

    fun getHistory(): List<SearchHistoryItem> {
        val json = prefs.getString("history", null) ?: return emptyList()
        return try {
            // Corrupt or mismatched JSON yields an empty list rather than an exception.
            gson.fromJson(json, object : TypeToken<List<SearchHistoryItem>>() {}.type)
        } catch (_: Exception) {
            emptyList()
        }
    }

    fun add(item: SearchHistoryItem) {
        val list = getHistory().toMutableList()
        // Drops any earlier entry with the same value and type, so searching again moves it to the
        // front; a differing label is ignored.
        list.removeAll { it.value == item.value && it.type == item.type }
        list.add(0, item)
        if (list.size > maxItems) {
            list.subList(maxItems, list.size).clear()
        }
        prefs.edit().putString("history", gson.toJson(list)).apply()
    }

    fun clear() {
        prefs.edit().remove("history").apply()
    }
}
