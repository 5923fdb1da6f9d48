/*
 * Checks that a push carrying a settings or query data field reaches the thermometer unchanged,
 * and that the device's reply to a query is stored with the service under device 102. The
 * messaging service is built by Robolectric and given messages directly, with a short main-looper
 * idle after each.
 */
package com.talravik.sanjivani

import com.google.firebase.messaging.RemoteMessage
import com.talravik.sanjivani.notification.MyFirebaseMessagingService

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PushMessageTest : ThermometerSupport() {

    @Test
    fun pushedSettingsAndQueriesReachTheThermometer() {
        val service = startService()
        openMain()
        connect()
        deviceReceived()
        val push = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()

        push.onMessageReceived(RemoteMessage.Builder("company@fcm.googleapis.com").addData("settings", "*E#").build())
        idleFor(10)
        assertEquals("*E#", deviceReceived())

        push.onMessageReceived(RemoteMessage.Builder("company@fcm.googleapis.com").addData("query", "*?#").build())
        idleFor(10)
        assertEquals("*?#", deviceReceived())
        deviceSends("*C00012,3#")
        // The reply is recorded off the main thread, so the test polls instead of idling once.
        assertTrue(waitUntil { service.queries.size == 1 })
        assertEquals("*C00012,3#", service.queries[0].getString("value"))
        assertEquals("102", service.queries[0].getString("deviceId"))
    }
}
