package com.talravik.sanjivani.notification

import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.talravik.sanjivani.base.AppStrings

/**
 * Receives the company's push messages and hands a "settings" or "query" value on to HomeFragment,
 * which writes it to the thermometer.
 */
class MyFirebaseMessagingService : FirebaseMessagingService() {
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val intent = Intent(AppStrings.SETTINGS_RECEIVED)
        // "settings" wins over "query": only one extra is sent per message, and a message with
        // neither sends nothing.
        for (key in listOf("settings", "query")) {
            val value = remoteMessage.data[key]
            if (value != null) {
                // A local broadcast stays inside this process; HomeFragment must be registered for
                // SETTINGS_RECEIVED to get it.
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent.putExtra(key, value))
                return
            }
        }
    }
}
