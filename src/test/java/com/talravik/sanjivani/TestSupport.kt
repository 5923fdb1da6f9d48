package com.talravik.sanjivani

import android.app.Application
import android.os.Looper


import com.cloudinary.android.MediaManager
import com.talravik.sanjivani.base.ApiStrings
import com.talravik.sanjivani.base.GlobalClass
import com.talravik.sanjivani.base.Prefs
import com.talravik.sanjivani.beans.UserBean

import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.time.Duration

import webservice.WebService

/** Shared set-up for the Robolectric tests: a fresh process state per test and a few waits. */
abstract class TestSupport {
    val context: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun resetProcessState() {
        // GlobalClass keeps these in static fields that outlive a test in the same JVM, so each
        // test starts from defaults.
        GlobalClass.currentUser = UserBean()
        GlobalClass.alertTemp = 0F
        GlobalClass.isFarheneight = false
    }

    var service: WebService? = null

    /**
     * Starts the web-service replacement on the loopback address and points the app and
     * Cloudinary's upload prefix at it.
     */
    fun startService(): WebService {
        val started = WebService().start()
        ApiStrings.BASE_URL = started.baseUrl
        // Uploads go to the replacement too, so no test reaches the real Cloudinary.
        MediaManager.get().cloudinary.config.uploadPrefix = started.uploadPrefix
        service = started
        return started
    }

    /** Posts a form to the replacement as the app does, for data a test needs first. */
    fun post(method: String, params: Map<String, String>): JSONObject {
        // BASE_URL ends with a slash, so the method name is appended directly.
        val connection = URL(ApiStrings.BASE_URL + method).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        // Values are URL-encoded but keys are sent as they are, so keys must not need encoding.
        connection.outputStream.use { out ->
            out.write(params.entries.joinToString("&") { it.key + "=" + URLEncoder.encode(it.value, "UTF-8") }.toByteArray())
        }
        return JSONObject(connection.inputStream.readBytes().toString(Charsets.UTF_8))
    }

    /** Today's rows of the replacement's report for company 1, device 102. */
    fun todaysRows(method: String): List<JSONObject> {
        // The replacement is queried with day/month/year dates.
        val today = com.talravik.sanjivani.base.Constant.getCurrentDate("dd/MM/yyyy")
        val data = post(method, mapOf("strFromDate" to today, "strToDate" to today,
            "strCompanyid" to "1", "strDeviceId" to "102")).getJSONArray("data")
        return (0 until data.length()).map { data.getJSONObject(it) }
    }

    fun descendants(view: android.view.View): List<android.view.View> = listOf(view) +
        if (view is android.view.ViewGroup) (0 until view.childCount).flatMap { descendants(view.getChildAt(it)) } else emptyList()

    /**
     * An exact 1080 by 1920 size, so RecyclerViews lay out and create their rows.
     */
    fun layOut(view: android.view.View) {
        view.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
            android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 1920)
    }

    @After
    fun stopService() {
        // Null when the test started no service.
        service?.stop()
    }

    @After
    fun forgetMediaManager() {
        // The application initialises Cloudinary, and with it android-job's JobManager, once per
        // process; every test starts a new one.
        MediaManager::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
        com.evernote.android.job.JobManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * The defaults describe an ordinary user of company 1 and device 101; callers override the
     * type, company or device.
     */
    fun user(type: String = "U", companyid: Int = 1, deviceId: Int = 101, saveScans: Boolean = true) = JSONObject()
        .put("id", 2).put("companyid", companyid).put("UName", "Asha Rao").put("UType", type)
        .put("CName", "Acme Works").put("Address", "12 Mill Road").put("IoTDeviceId", deviceId)
        .put("isSaveScanData", saveScans)

    fun storeLogin(user: JSONObject, profileUpdated: Boolean) {
        Prefs.writeString(context, Prefs.loginjson, JSONArray().put(user).toString())
        Prefs.writeBoolean(context, Prefs.IS_LOGIN, true)
        Prefs.writeBoolean(context, Prefs.profileUpdatedAfterLogin, profileUpdated)
        // Loads the stored record into GlobalClass.currentUser, as a real login would.
        GlobalClass.setCurrentUser(context)
    }

    /**
     * Advances the main looper's virtual clock only; other threads keep running in real time.
     */
    fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Runs the main looper until the condition holds, for work that other threads finish. */
    fun waitUntil(timeoutMillis: Long = 15000, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMillis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return true
            // A real sleep lets other threads, such as those serving HTTP replies, make progress
            // between idles.
            Thread.sleep(20)
        }
        // One last check after the deadline, so a condition met during the final sleep still
        // counts.
        return condition()
    }
}
