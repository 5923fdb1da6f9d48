package com.talravik.sanjivani

import android.content.Context
import android.os.Looper


import com.cloudinary.android.MediaManager
import com.talravik.sanjivani.base.GlobalClass
import com.talravik.sanjivani.base.Prefs
import com.talravik.sanjivani.beans.UserBean

import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

import java.time.Duration

/** Shared set-up for the Robolectric tests: a fresh process state per test and a few waits. */
abstract class TestSupport {
    val context: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun resetProcessState() {
        GlobalClass.currentUser = UserBean()
        GlobalClass.alertTemp = 0F
        GlobalClass.isFarheneight = false
    }

    @After
    fun forgetMediaManager() {
        // The application initialises Cloudinary once per process; every test starts a new one.
        MediaManager::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
    }

    fun user(type: String = "U", companyid: Int = 1, deviceId: Int = 101) = JSONObject()
        .put("id", 2).put("companyid", companyid).put("UName", "Asha Rao").put("UType", type)
        .put("CName", "Acme Works").put("Address", "12 Mill Road").put("IoTDeviceId", deviceId)
        .put("isSaveScanData", true)

    fun storeLogin(user: JSONObject, profileUpdated: Boolean) {
        Prefs.writeString(context, Prefs.loginjson, JSONArray().put(user).toString())
        Prefs.writeBoolean(context, Prefs.IS_LOGIN, true)
        Prefs.writeBoolean(context, Prefs.profileUpdatedAfterLogin, profileUpdated)
        GlobalClass.setCurrentUser(context)
    }

    fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Runs the main looper until the condition holds, for work that other threads finish. */
    fun waitUntil(timeoutMillis: Long = 15000, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMillis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return true
            Thread.sleep(20)
        }
        return condition()
    }
}
