package com.ixvivex

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.Box
import com.ixvivex.ui.AppNavigation

class MainActivity : ComponentActivity() {
    private val launchIntent = mutableStateOf<Intent?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.Theme_IxviVex)
        super.onCreate(savedInstanceState)
        launchIntent.value = intent
        setContent {
            MaterialTheme {
                Scaffold(snackbarHost = { MainActivitySnackbarHost() }) { padding ->
                    Box(Modifier.padding(padding)) {
                        val current = launchIntent.value
                        // A new link restarts the graph, which then runs its start steps for it.
                        key(current) {
                            AppNavigation(magicLinkToken = magicLinkToken(current), deepLinkRoute = deepLinkRoute(current))
                        }
                    }
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        launchIntent.value = intent
    }
}

/** mlsportal://auth/magic-link?token=T, the form of the server's devMagicLink, gives T. */
internal fun magicLinkToken(intent: Intent?): String? {
    val uri = intent?.data ?: return null
    if (uri.scheme != "mlsportal" || uri.host != "auth") return null
    return uri.getQueryParameter("token")
}

/** mlsportal://tour/preview/{virtualTourId}, TourNotification's link, gives tour_preview/{virtualTourId}. */
internal fun deepLinkRoute(intent: Intent?): String? {
    val uri = intent?.data ?: return null
    if (uri.scheme != "mlsportal" || uri.host != "tour") return null
    val segments = uri.pathSegments
    if (segments.size != 2 || segments[0] != "preview") return null
    return "tour_preview/${segments[1]}"
}
