/*
 * Posts a notification saying a virtual tour video is ready; tapping it opens MainActivity with a
 * URI carrying the tour id. showTourReady makes sure the channel exists first. It then builds the
 * intent and the notification, both keyed by the hash of the tour id, so each tour gets its own
 * entry.
 */
package com.ixvivex.ui.common

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import com.ixvivex.MainActivity
import com.ixvivex.R

object TourNotification {

    private const val CHANNEL_ID = "tour_completion"
    private const val CHANNEL_NAME = "Tour Updates"
    private const val NOTIFICATION_ID_BASE = 2000

    fun createChannel(context: Context) {
        // Channels exist only from API 26. Older versions post without one and rely on the
        // builder's priority instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_ID,
                CHANNEL_NAME,
                NotificationManager.IMPORTANCE_DEFAULT
            ).apply {
                description = "Notifications when virtual tour video is ready"
            }
            val manager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(channel)
        }
    }

    fun showTourReady(context: Context, tourAddress: String, virtualTourId: String) {
        // Recreating an existing channel is harmless, so calling this on every post avoids
        // depending on an earlier setup call.
        createChannel(context)

        val openIntent = Intent(context, MainActivity::class.java).apply {
            action = Intent.ACTION_VIEW
            data = Uri.parse("mlsportal://tour/preview/$virtualTourId")
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        // Using the id hash as the request code keeps the PendingIntents for different tours
        // distinct; FLAG_IMMUTABLE is required from API 31.
        val pending = PendingIntent.getActivity(
            context,
            virtualTourId.hashCode(),
            openIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_splash_icon)
            .setContentTitle("Tour Video Ready!")
            .setContentText("Your virtual tour for $tourAddress is ready to preview.")
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setAutoCancel(true)
            .setContentIntent(pending)
            .build()

        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The same tour id replaces its earlier notification. The Int sum wraps on overflow, and
        // tour ids with equal hashes would share one slot.
        manager.notify(NOTIFICATION_ID_BASE + virtualTourId.hashCode(), notification)
    }
}
