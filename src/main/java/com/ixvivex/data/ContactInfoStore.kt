/*
 * Keeps the last entered contact name, phone and email in private SharedPreferences, each read
 * back as an empty string when unset.
 */
package com.ixvivex.data

import android.content.Context

class ContactInfoStore(context: Context) {
    private val prefs = context.getSharedPreferences("mls_contact_info", Context.MODE_PRIVATE)

    var name: String
        get() = prefs.getString("name", "") ?: ""
        set(value) = prefs.edit().putString("name", value).apply()

    var phone: String
        get() = prefs.getString("phone", "") ?: ""
        set(value) = prefs.edit().putString("phone", value).apply()

    var email: String
        get() = prefs.getString("email", "") ?: ""
        set(value) = prefs.edit().putString("email", value).apply()

    /**
     * Writes all three fields in one editor batch, applied asynchronously, instead of three
     * separate edits through the setters.
     */
    fun save(name: String, phone: String, email: String) {
        prefs.edit()
            .putString("name", name)
            .putString("phone", phone)
            .putString("email", email)
            .apply()
    }
}
