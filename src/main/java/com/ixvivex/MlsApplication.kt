/*
 * Runs app-wide setup at process start: ApiClient.init with the application, then the tour
 * notification channel.
 */
package com.ixvivex

import android.app.Application
import com.ixvivex.network.ApiClient
import com.ixvivex.ui.common.TourNotification

class MlsApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        ApiClient.init(this)
        TourNotification.createChannel(this)
    }
}
