/*
 * Keeps OkHttp cookies in memory and mirrors them into a private SharedPreferences string set so
 * they outlive the process. Each stored entry is a URL and a cookie string joined by a tab, and
 * the constructor parses them back. Saving replaces cookies with the same name and domain, then
 * rewrites the whole set. Loading drops expired cookies before returning those that match the URL.
 */
package com.ixvivex.network

import android.content.Context
import android.content.SharedPreferences
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

class PersistentCookieJar(context: Context) : CookieJar {

    private val prefs: SharedPreferences =
        context.getSharedPreferences("mls_cookies", Context.MODE_PRIVATE)

    private val cookies = mutableListOf<Cookie>()

    init {
        prefs.getStringSet("cookies", emptySet())?.forEach { serialized ->
            try {
                // A limit of 2 splits only at the first tab, so any later tab stays in the cookie
                // text.
                val parts = serialized.split("\t", limit = 2)
                if (parts.size == 2) {
                    val url = parts[0].toHttpUrlOrNull() ?: return@forEach
                    Cookie.parse(url, parts[1])?.let { cookies.add(it) }
                }
            } catch (_: Exception) { /* skip malformed entries */ }
        }
    }

    @Synchronized
    override fun saveFromResponse(url: HttpUrl, newCookies: List<Cookie>) {
        // Replace any existing cookie with the same name+domain
        cookies.removeAll { old ->
            newCookies.any { new -> new.name == old.name && new.domain == old.domain }
        }
        cookies.addAll(newCookies)
        persistToDisk(url)
    }

    @Synchronized
    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        val now = System.currentTimeMillis() / 1000
        // Expired cookies are dropped only from memory here; the stored set changes on the next
        // save or clear.
        cookies.removeAll { it.expiresAt / 1000 < now }
        return cookies.filter { it.matches(url) }
    }

    @Synchronized
    fun clear() {
        cookies.clear()
        prefs.edit().remove("cookies").apply()
    }

    private fun persistToDisk(url: HttpUrl) {
        // Persist all in-memory cookies, each prefixed with the request's scheme and the cookie's domain for reconstruction
        val serialized = cookies.map { cookie ->
            "${url.scheme}://${cookie.domain}\t${cookie.toString()}"
        }.toSet()
        // The new set replaces the stored one whole rather than merging with it.
        prefs.edit().putStringSet("cookies", serialized).apply()
    }
}
