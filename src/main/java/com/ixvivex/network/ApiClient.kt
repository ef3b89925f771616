package com.ixvivex.network

import android.content.Context
import android.content.pm.PackageManager
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The one Retrofit client of the app. The base URL is the manifest's API_BASE_URL setting unless
 * init is given another one.
 */
object ApiClient {
    lateinit var baseUrl: String
        private set
    lateinit var cookieJar: PersistentCookieJar
        private set
    lateinit var apiService: ApiService
        private set

    fun init(context: Context, url: String? = null) {
        val app = context.applicationContext
        baseUrl = url ?: app.packageManager.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA)
            .metaData.getString("com.ixvivex.API_BASE_URL")!!
        cookieJar = PersistentCookieJar(app)
        val client = OkHttpClient.Builder().cookieJar(cookieJar).build()
        apiService = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }
}
