package com.beldalin.order.utils.util

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.beldalin.order.R
import com.squareup.picasso.Picasso

/**
 * Posts the push messages as system notifications on one channel.
 */
class NotificationUtils(private val context: Context) {

    /**
     * A tap fires the intent. The image is fetched here, so off the main thread; when it cannot be
     * fetched the notification shows without it. Each message replaces the previous one
     * (Config.NOTIFICATION_ID).
     */
    fun showNotificationMessage(title: String, message: String, intent: Intent, imageUrl: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT)
            context.getSystemService(NotificationManager::class.java).createNotificationChannel(channel)
        }
        val pendingIntent = PendingIntent.getActivity(
            context, Config.NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.stat_notify_chat)
            .setContentTitle(title)
            .setContentText(message)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
        val image = if (imageUrl.isEmpty()) null else runCatching { Picasso.get().load(imageUrl).get() }.getOrNull()
        image?.let { builder.setLargeIcon(it).setStyle(NotificationCompat.BigPictureStyle().bigPicture(it)) }
        NotificationManagerCompat.from(context).notify(Config.NOTIFICATION_ID, builder.build())
    }

    companion object {
        private const val CHANNEL_ID = "push"
    }
}
