/*
 * Drives the login, daily, custom and suspected report screens against the web-service
 * replacement, and one screen against an unreachable address. Each test seeds state either through
 * a real login or through storeLogin and post, then builds the activity with Robolectric. It polls
 * with waitUntil because replies arrive off the main thread. RecyclerViews get a fixed size from
 * layOut before their rows are read, since child views exist only after layout. Date ranges are
 * set through pickDate, which works the popup that the date buttons open.
 */
package com.talravik.sanjivani

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.NumberPicker
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import android.view.inputmethod.EditorInfo

import androidx.recyclerview.widget.RecyclerView

import com.talravik.sanjivani.base.ApiStrings
import com.talravik.sanjivani.base.CustomProgressDialog
import com.talravik.sanjivani.base.GlobalClass
import com.talravik.sanjivani.base.Prefs

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWindowManagerImpl

@RunWith(RobolectricTestRunner::class)
class ReportsTest : TestSupport() {

    /**
     * Fills both fields and submits either through the Done action on the password field or
     * through the submit button, so both paths get covered. The activity is returned for checks on
     * finishing and on the next started activity.
     */
    private fun login(username: String, password: String, useDone: Boolean): LoginActivity {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<TextView>(R.id.tie_username_login).text = username
        val passwordField = login.findViewById<TextView>(R.id.tie_password_login)
        passwordField.text = password
        if (useDone) passwordField.onEditorAction(EditorInfo.IME_ACTION_DONE)
        else login.findViewById<Button>(R.id.btn_submit_login).performClick()
        return login
    }

    @Test
    fun loginChecksThePairAndStoresTheUser() {
        startService()
        val refused = login("gate@acme", "wrong", useDone = false)
        assertTrue(waitUntil { ShadowToast.getTextOfLatestToast() == "Invalid username or password" })
        assertFalse(refused.isFinishing)
        assertNull(shadowOf(refused).nextStartedActivity)

        val admin = login("admin@acme", "acme123", useDone = false)
        assertTrue(waitUntil { admin.isFinishing })
        // The password preference still reads as its default after a successful login.
        assertEquals("", Prefs.readString(context, Prefs.PASSWORD, ""))
        assertEquals(MyProfile::class.java.name, shadowOf(admin).nextStartedActivity.component!!.className)
        assertTrue(Prefs.readBoolean(context, Prefs.IS_LOGIN, false))
        assertTrue(Prefs.readBoolean(context, Prefs.isAdmin, false))
        assertEquals("Acme Works", GlobalClass.currentUser.cName)

        val user = login("gate@acme", "gate123", useDone = true)
        assertTrue(waitUntil { user.isFinishing })
        // Reading with a default of true proves that false was written for the ordinary user, not
        // merely that nothing was stored.
        assertFalse(Prefs.readBoolean(context, Prefs.isAdmin, true))
        assertEquals(102, GlobalClass.currentUser.ioTDeviceId)
    }

    @Test
    fun dailyReportListsTodaysRowsOfTheDeviceWithAbnormalInRed() {
        startService()
        // Two scans go to device 102 and one goes to device 101 with no userid, so the daily list
        // for 102 must hold exactly two rows.
        storeLogin(user(deviceId = 102), profileUpdated = true)
        val ids = mapOf("strCompanyid" to "1", "strIoTDeviceId" to "102", "userid" to "2")
        post("SaveScanData", ids + mapOf("strTemp" to "VN965", "strCount" to "C00012,0"))
        post("SaveScanData", ids + mapOf("strTemp" to "VA:95", "strCount" to "C00013,1"))
        post("SaveScanData", mapOf("strCompanyid" to "1", "strIoTDeviceId" to "101", "strTemp" to "VN970", "strCount" to "C00001,0"))

        val daily = Robolectric.buildActivity(DailyReports::class.java).setup().get()
        val rv = daily.findViewById<RecyclerView>(R.id.rvreports)
        // The list is filled from a reply on another thread, so the test polls. layOut then gives
        // the RecyclerView a size so that it creates its row views.
        assertTrue(waitUntil { rv.adapter!!.itemCount == 2 })
        layOut(rv)
        val rows = (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.tv_temp) }
        // Rows keep the order in which the scans were posted, and the second reading is the one
        // drawn red.
        assertEquals(listOf("96.5", "109.5"), rows.map { it.text.toString() })
        assertEquals(Color.RED, rows[1].currentTextColor)
        assertTrue(rows[0].currentTextColor != Color.RED)
        // The red row's view reused for the normal reading.
        val reused = rv.getChildViewHolder(rv.getChildAt(1)) as com.talravik.sanjivani.adapters.ReportAdapter.ViewHolder
        (rv.adapter as com.talravik.sanjivani.adapters.ReportAdapter).onBindViewHolder(reused, 0)
        // Binding position 0 into the holder that last showed the red row checks that the adapter
        // resets the colour instead of keeping the earlier one.
        assertTrue(reused.itemView.findViewById<TextView>(R.id.tv_temp).currentTextColor != Color.RED)
    }

    /**
     * Treats the newest view held by the window manager as the popup. Its first three number
     * pickers are set as year, month and day in that order before Done is pressed.
     */
    private fun pickDate(activity: CustomReports, button: Int, year: Int, month: Int, day: Int) {
        activity.findViewById<Button>(button).performClick()
        val popup = Shadow.extract<ShadowWindowManagerImpl>(activity.windowManager).views.last() as ViewGroup
        val pickers = descendants(popup).filterIsInstance<NumberPicker>()
        pickers[0].value = year
        pickers[1].value = month
        pickers[2].value = day
        descendants(popup).filterIsInstance<TextView>().first { it.text.toString() == "Done" }.performClick()
    }

    @Test
    fun customReportAsksForTheChosenUsersDeviceInTheRange() {
        startService()
        // A type A user gets the user spinner, filled from the service with a placeholder first.
        // Selecting index 2 picks Asha Rao.
        storeLogin(user(type = "A", deviceId = 101), profileUpdated = true)
        val custom = Robolectric.buildActivity(CustomReports::class.java, Intent().putExtra("type", "c")).setup().get()
        val spinner = custom.findViewById<Spinner>(R.id.sp_choose_user)
        assertTrue(waitUntil { spinner.adapter != null })
        assertEquals(listOf("Select User", "Ravi Kumar", "Asha Rao"), (0 until spinner.adapter.count).map { spinner.adapter.getItem(it).toString() })
        spinner.setSelection(2)
        // Laying out and idling lets the spinner's selection be delivered before the dates are
        // chosen.
        layOut(custom.window.decorView)
        idleFor(100)

        pickDate(custom, R.id.btn_start_date, 2021, 3, 1)
        pickDate(custom, R.id.btn_end_date, 2021, 3, 31)
        assertEquals("End Date 2021-03-31", custom.findViewById<Button>(R.id.btn_end_date).text.toString())
        // Advancing the main clock by two seconds runs any work posted after the end date is set,
        // before the reply is awaited.
        idleFor(2000)
        val rv = custom.findViewById<RecyclerView>(R.id.rvreports)
        assertTrue(waitUntil { rv.adapter!!.itemCount == 2 })
        // For type c the column heads are shown, and the second row carries its own reading and
        // timestamp.
        assertEquals(View.VISIBLE, custom.findViewById<View>(R.id.ll_heads).visibility)
        layOut(rv)
        assertEquals("100.4", rv.getChildAt(1).findViewById<TextView>(R.id.tv_temp).text.toString())
        assertEquals("2021-03-06 10:02:11", rv.getChildAt(1).findViewById<TextView>(R.id.tv_time).text.toString())
    }

    @Test
    fun suspectedReportListsCardsWhoseDetailsOpenAndClose() {
        startService()
        storeLogin(user(deviceId = 102), profileUpdated = true)
        // Type s lists suspected-person cards over the whole of 2021, and the column heads stay
        // hidden.
        val custom = Robolectric.buildActivity(CustomReports::class.java, Intent().putExtra("type", "s")).setup().get()
        pickDate(custom, R.id.btn_start_date, 2021, 1, 1)
        pickDate(custom, R.id.btn_end_date, 2021, 12, 31)
        idleFor(2000)
        val rv = custom.findViewById<RecyclerView>(R.id.rvreports)
        assertTrue(waitUntil { rv.adapter!!.itemCount == 1 })
        assertEquals(View.GONE, custom.findViewById<View>(R.id.ll_heads).visibility)
        layOut(rv)
        val card = rv.getChildAt(0)
        assertEquals("Name: Vikram Das", card.findViewById<TextView>(R.id.tv_name).text.toString())
        assertEquals("Yes", card.findViewById<TextView>(R.id.tv_interactwithcovid_value).text.toString())
        val detail = card.findViewById<RelativeLayout>(R.id.rl_sus_detail)
        assertEquals(View.GONE, detail.visibility)
        // The drop button opens the detail, and a click on the card itself closes it again.
        card.findViewById<Button>(R.id.btn_drop).performClick()
        assertEquals(View.VISIBLE, detail.visibility)
        card.performClick()
        assertEquals(View.GONE, detail.visibility)
    }

    @Test
    fun serverDownGivesErrorToastAndClosesProgress() {
        // Port 1 on the loopback address has no listener, so the request cannot connect.
        // startService is not called here, so stopService has nothing to stop.
        ApiStrings.BASE_URL = "http://127.0.0.1:1/dttservice.asmx/"
        storeLogin(user(), profileUpdated = true)
        Robolectric.buildActivity(DailyReports::class.java).setup().get()
        assertTrue(waitUntil { ShadowToast.getTextOfLatestToast()?.contains("NoConnectionError") == true })
        val progress = ShadowDialog.getLatestDialog()
        assertTrue(progress is CustomProgressDialog)
        assertFalse(progress.isShowing)
    }
}
