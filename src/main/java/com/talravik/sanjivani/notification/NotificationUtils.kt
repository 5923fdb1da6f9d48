/*
 * Builds and posts one notification per call. It first makes sure the high-importance channel
 * exists on Android 8 and later, then wraps the caller's intent in an immutable PendingIntent.
 * Every notification is posted under the same fixed id, so a new one replaces the one before.
 * playNotificationSound is separate and plays the default notification sound.
 */
package com.talravik.sanjivani.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build

import androidx.core.app.NotificationCompat

import com.talravik.sanjivani.R
import com.talravik.sanjivani.base.AppStrings

/**
 * Posts the app's notifications on its own channel; a tap opens the given intent.
 */
class NotificationUtils(private val context: Context) {

    fun showNotificationMessage(title: String, message: String, timeStamp: String, intent: Intent, imageUrl: String?) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists changes nothing, so this can run on every
            // call.
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, "Alerts", NotificationManager.IMPORTANCE_HIGH))
        }
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and gives it the newest
        // intent's extras.
        val pendingIntent = PendingIntent.getActivity(context, 0, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_loading)
            .setContentTitle(title)
            .setContentText(message)
            .setSubText(timeStamp)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .build()
        manager.notify(AppStrings.NOTIFICATION_ID_BIG_IMAGE, notification)
    }

    fun playNotificationSound() {
        val uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        RingtoneManager.getRingtone(context, uri)?.play()
    }

    companion object {
        private const val CHANNEL_ID = "sanjivani_alerts"
    }
}
