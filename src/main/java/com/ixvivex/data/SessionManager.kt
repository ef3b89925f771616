/*
 * Persists the logged-in UserSession as Gson JSON plus a login flag in SharedPreferences, and
 * wipes both along with ApiClient cookies on logout.
 */
package com.ixvivex.data

import android.content.Context
import com.ixvivex.network.ApiClient
import com.google.gson.Gson

class SessionManager(context: Context) {
    private val prefs = context.getSharedPreferences("mls_session", Context.MODE_PRIVATE)
    private val gson = Gson()

    companion object {
        private const val KEY_USER_SESSION = "user_session"
        private const val KEY_IS_LOGGED_IN = "is_logged_in"
    }

    fun saveSession(session: UserSession) {
        prefs.edit()
            .putString(KEY_USER_SESSION, gson.toJson(session))
            .putBoolean(KEY_IS_LOGGED_IN, true)
            .apply()
    }

    fun getSession(): UserSession? {
        // The flag is checked first, so stored JSON is ignored while the flag is false; unparsable
        // JSON also returns null.
        if (!prefs.getBoolean(KEY_IS_LOGGED_IN, false)) return null
        val json = prefs.getString(KEY_USER_SESSION, null) ?: return null
        return try {
            gson.fromJson(json, UserSession::class.java)
        } catch (_: Exception) {
            null
        }
    }

    fun getRole(): String? = getSession()?.role

    fun isLoggedIn(): Boolean = prefs.getBoolean(KEY_IS_LOGGED_IN, false) && getSession() != null

    fun clearSession() {
        // Clears every key in this preferences file, not just the two session keys.
        prefs.edit().clear().apply()
        // Also clear cookies
        ApiClient.cookieJar.clear()
    }
}
