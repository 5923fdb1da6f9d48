/*
 * Robolectric tests of the thermometer link: discovery and connection, the device's C (count), T
 * (threshold), V (reading) and N (unit name) frames, malformed frames, saved scans, the alert
 * notification, the admin settings dialog and the pairing screen. Most tests open the app and
 * connect, push *...# frames with deviceSends, then check the screen or what deviceReceived shows
 * the app wrote.
 */
package com.talravik.sanjivani

import android.app.NotificationManager
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.github.clans.fab.FloatingActionButton
import com.google.android.material.textfield.TextInputEditText
import com.talravik.sanjivani.base.GlobalClass

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ThermometerTest : ThermometerSupport() {

    private fun text(id: Int) = main.findViewById<TextView>(id).text.toString()

    @Test
    fun discoveryListsHcDevicesOnceAndConnectOpensTheMainPanel() {
        openMain()
        found(hcDevice())
        found(hcDevice())
        found(hcDevice(name = "Speaker", address = "00:11:22:33:44:66"))
        val list = main.findViewById<RecyclerView>(R.id.rv_bles)
        // Two announcements of the same address and one of a device named Speaker leave a single
        // row: the repeat adds nothing and Speaker gets no row.
        assertEquals(1, list.adapter!!.itemCount)

        connect()
        // The connection must be made off the main thread: connectedOn, taken from the socket's
        // shadow, must differ from the main looper's thread.
        assertNotSame(android.os.Looper.getMainLooper().thread, org.robolectric.shadow.api.Shadow.extract<ShadowClosingBluetoothSocket>(socket).connectedOn)
        // Right after connecting, the app has written exactly *?# and nothing more.
        assertEquals("*?#", deviceReceived())
        assertEquals(View.GONE, list.visibility)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.rl_homemain).visibility)

        val adapter = BluetoothAdapter.getDefaultAdapter()
        // Discovery is cancelled first, so isDiscovering can only be true if the rescan tap
        // started it again.
        adapter.cancelDiscovery()
        main.findViewById<TextView>(R.id.tv_rescan).performClick()
        assertTrue(adapter.isDiscovering)
    }

    @Test
    fun countFramesSetTotalsAndNeverCountBackwards() {
        openMain()
        connect()
        // *C00012,3# sets the total to 00012, shown as 12, and the suspected count to 3.
        deviceSends("*C00012,3#")
        assertEquals("12", text(R.id.tv_todayscans_count))
        assertEquals("3", text(R.id.tv_suspectedcounts))
        // Lower totals are ignored: 10 and 1 leave 12 and 3 on screen, while 15 and 4 replace
        // them.
        deviceSends("*C00010,1#")
        assertEquals("12", text(R.id.tv_todayscans_count))
        assertEquals("3", text(R.id.tv_suspectedcounts))
        deviceSends("*C00015,4#")
        assertEquals("15", text(R.id.tv_todayscans_count))
        assertEquals("4", text(R.id.tv_suspectedcounts))
    }

    @Test
    fun readingsAreShownListedAndMarkedAgainstTheThresholds() {
        openMain()
        connect()
        // In *TC360380402#, C keeps Celsius, and the digit triples 360, 380 and 402 become 36.0,
        // 38.0 and 40.2 for normal, alert and maximum.
        deviceSends("*TC360380402#")
        assertEquals(36.0F, GlobalClass.normalTemp)
        assertEquals(38.0F, GlobalClass.alertTemp)
        assertEquals(40.2F, GlobalClass.maxTemp)
        assertFalse(GlobalClass.isFarheneight)

        // *VN375# shows 37.5 in black and lists it as not abnormal; the newest reading is at
        // templist[0].
        deviceSends("*VN375#")
        assertEquals("37.5", text(R.id.tv_normaltemp_value))
        assertEquals(Color.BLACK, main.findViewById<TextView>(R.id.tv_normaltemp_value).currentTextColor)
        assertFalse(home.templist[0].abnormal)
        // A colon in the tens place stands for 10, so *VA:39# reads 103.9; this reading is shown
        // in red and marked abnormal.
        deviceSends("*VA:39#")
        assertEquals("103.9", text(R.id.tv_normaltemp_value))
        assertEquals(Color.RED, main.findViewById<TextView>(R.id.tv_normaltemp_value).currentTextColor)
        assertTrue(home.templist[0].abnormal)
        deviceSends("*VN:95#")
        assertEquals("109.5", home.templist[0].temp)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.cv_repo).visibility)

        // Rows laid out again after each reading reuse views that showed an abnormal one.
        val rows = main.findViewById<RecyclerView>(R.id.rvreports)
        // i runs from 0 to 13, sending *VN360# to *VN369# and then *VN360# to *VN363#. With the
        // three earlier readings that makes 17, but only 15 are kept, newest first, so templist[0]
        // is 36.3.
        for (i in 0 until 14) { deviceSends("*VN36" + i % 10 + "#"); layOut(main.window.decorView) }
        assertEquals(15, home.templist.size)
        assertEquals("36.3", home.templist[0].temp)
        // Each visible row's colour must match the flag of the item it now shows, so a recycled
        // row that once showed 103.9 in red has to turn black for a normal item.
        for (i in 0 until rows.childCount) {
            val row = rows.getChildAt(i)
            assertEquals(if (home.templist[rows.getChildAdapterPosition(row)].abnormal) Color.RED else Color.BLACK,
                row.findViewById<TextView>(R.id.tv_notification_message).currentTextColor)
        }

        // F switches to Fahrenheit, and 990 gives an alert of 99.0.
        deviceSends("*TF970990104#")
        assertTrue(GlobalClass.isFarheneight)
        assertEquals(99.0F, GlobalClass.alertTemp)
        deviceSends("*NGATE0001#")
        assertEquals("GATE0001", text(R.id.tv_unit_number))
        assertEquals("GATE0001", GlobalClass.unitName)
    }

    @Test
    fun malformedFrameGivesErrorToastAndChangesNothing() {
        openMain()
        connect()
        deviceSends("*C00012,3#")
        // *C12# is too short to parse. The check accepts either of two wordings of an index
        // error's message, and the total stays at 12.
        deviceSends("*C12#")
        assertTrue(ShadowToast.getTextOfLatestToast().contains("out of bounds") || ShadowToast.getTextOfLatestToast().contains("length"))
        assertEquals("12", text(R.id.tv_todayscans_count))
        // *VN# has no digits, so the reading still shows -- and nothing is listed.
        deviceSends("*VN#")
        assertEquals("--", text(R.id.tv_normaltemp_value))
        assertTrue(home.templist.isEmpty())
    }

    @Test
    fun readingsAreSavedSyncedAndResetOnTheDevice() {
        startService()
        openMain(saveScans = true)
        connect()
        // Drains the *?# written on connecting, so the later check sees only the reset command.
        deviceReceived()
        // Two frames in one write are saved as one row: 990 gives Temp 99.0, the A of VA makes it
        // abnormal, and the count frame gives 12 and 3.
        deviceSends("*VA990#*C00012,3#")
        assertTrue(waitUntil { todaysRows("GetScanReport").size == 1 })
        val saved = todaysRows("GetScanReport")[0]
        assertEquals("99.0", saved.getString("Temp"))
        assertEquals(12, saved.getInt("TotalCount"))
        assertEquals(3, saved.getInt("AlertCount"))
        assertTrue(saved.getBoolean("Abnormal"))

        // Sync sends the same reading again, so a second row with 99.0 and 12 appears.
        main.findViewById<FloatingActionButton>(R.id.fab_sync).performClick()
        assertTrue(waitUntil { todaysRows("GetScanReport").size == 2 })
        assertEquals("99.0", todaysRows("GetScanReport")[1].getString("Temp"))
        assertEquals(12, todaysRows("GetScanReport")[1].getInt("TotalCount"))

        // Reset writes *E# and shows 0 and 0. Afterwards a total of 1, below the earlier 12, is
        // accepted, so reset also lowers the floor that keeps totals from falling.
        main.findViewById<FloatingActionButton>(R.id.fab_reset).performClick()
        assertEquals("*E#", deviceReceived())
        assertEquals("0", text(R.id.tv_todayscans_count))
        assertEquals("0", text(R.id.tv_suspectedcounts))
        deviceSends("*C00001,0#")
        assertEquals("1", text(R.id.tv_todayscans_count))
    }

    @Test
    fun abnormalReadingWhilePausedPostsTheAlertNotification() {
        openMain()
        connect()
        controller.pause()
        deviceSends("*VA990#")
        val manager = main.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // single() fails unless the abnormal reading that arrived while paused posted exactly one
        // notification.
        val notification = shadowOf(manager).allNotifications.single()
        assertEquals("Alert: New Suspected Person Arrived", shadowOf(notification).contentText)
        // The notification opens SuspectedPerson with the reading, 99.0, as its temp extra.
        val opens = shadowOf(notification.contentIntent).savedIntent
        assertEquals(SuspectedPerson::class.java.name, opens.component!!.className)
        assertEquals("99.0", opens.getStringExtra("temp"))

        // Once the screen is gone, a later notification broadcast reaches no receiver of it.
        controller.stop().destroy()
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context)
            .sendBroadcast(android.content.Intent(com.talravik.sanjivani.base.AppStrings.TEMP_NOTIFICATION))
        idleFor(10)
    }

    private fun openSettings(): View {
        main.findViewById<TextView>(R.id.tv_settings).performClick()
        // Idling runs the pending fragment transaction, so the dialog tagged "dialog" exists and
        // has a view; requireView throws otherwise.
        idleFor(10)
        return (home.childFragmentManager.findFragmentByTag("dialog") as AdminFragment).requireView()
    }

    @Test
    fun settingsDialogWritesTheDeviceCommands() {
        openMain(type = "A")
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.tv_settings).visibility)
        connect()
        deviceSends("*TC360380402#*NGATE0001#")
        deviceReceived()
        var dialog = openSettings()
        // The fields are filled from the device's last T and N frames: 36.0, 38.0 and GATE0001.
        assertEquals("36.0", dialog.findViewById<TextInputEditText>(R.id.et_min_temp).text.toString())
        assertEquals("38.0", dialog.findViewById<TextInputEditText>(R.id.et_alert_name).text.toString())
        assertEquals("GATE0001", dialog.findViewById<TextInputEditText>(R.id.et_unitname).text.toString())
        dialog.findViewById<Button>(R.id.btn_update_temp).performClick()
        // Saving unchanged values writes back the same frame the device sent.
        assertEquals("*TC360380402#", deviceReceived())

        dialog = openSettings()
        dialog.findViewById<RadioButton>(R.id.rb_fah).performClick()
        dialog.findViewById<TextInputEditText>(R.id.et_min_temp).setText("97.0")
        dialog.findViewById<TextInputEditText>(R.id.et_alert_name).setText("99.5")
        dialog.findViewById<Button>(R.id.btn_update_temp).performClick()
        // Fahrenheit with 97.0 and 99.5, and the maximum still 40.2, gives *TF970995402#; each
        // value drops its point to become 970, 995 and 402.
        assertEquals("*TF970995402#", deviceReceived())

        dialog = openSettings()
        dialog.findViewById<TextInputEditText>(R.id.et_unitname).setText("GATE0002")
        dialog.findViewById<Button>(R.id.btn_update_unitname).performClick()
        assertEquals("*NGATE0002#", deviceReceived())

        openSettings().findViewById<Button>(R.id.btn_reset).performClick()
        assertEquals("*E#", deviceReceived())
    }

    @Test
    fun settingsDialogRefusesEachBadFieldAndWritesNothing() {
        openMain(type = "A")
        connect()
        deviceSends("*TC360380402#*NGATE0001#")
        deviceReceived()
        val dialog = openSettings()
        // Alert values 3.8, 38 and 38.05 are all refused while 38.0 passes. An empty minimum gets
        // "not correct", not an empty-field message.
        val cases = listOf(
            Triple(R.id.et_unitname, "", "Unit Name Cannot be Empty"),
            Triple(R.id.et_unitname, "GATE1", "Minimum Unit Name length should be 8"),
            Triple(R.id.et_alert_name, "", "Alert Temp Cannot be Empty"),
            Triple(R.id.et_alert_name, "3.8", "Alert Temperature is not correct"),
            Triple(R.id.et_alert_name, "38", "Alert Temperature is not correct"),
            Triple(R.id.et_alert_name, "38.05", "Alert Temperature is not correct"),
            Triple(R.id.et_min_temp, "3.5", "Minimum Temperature is not correct"),
            Triple(R.id.et_min_temp, "", "Minimum Temperature is not correct"),
            Triple(R.id.et_max_temp, "4.2", "Maximum Temperature is not correct"))
        // Each bad value is entered alone and must be refused with its toast and focus on its
        // field. The good value is then restored, so the next case fails only on its own field;
        // the same dialog stays open throughout.
        for ((field, value, message) in cases) {
            val edit = dialog.findViewById<TextInputEditText>(field)
            val good = edit.text.toString()
            edit.setText(value)
            dialog.findViewById<Button>(R.id.btn_update_temp).performClick()
            assertEquals(message, ShadowToast.getTextOfLatestToast())
            assertTrue(edit.hasFocus())
            edit.setText(good)
        }
        // After all nine refusals, nothing has been written to the device.
        assertEquals("", deviceReceived())
    }

    @Test
    fun pairingScreenListsHcDevicesAndConnectsOrClears() {
        grantBluetooth()
        val language = Robolectric.buildActivity(ChooseLanguage::class.java).setup().get()
        language.findViewById<TextView>(R.id.tv_proceed).performClick()
        val intent = shadowOf(language).nextStartedActivity
        assertEquals(PairDevice::class.java.name, intent.component!!.className)
        val pair = Robolectric.buildActivity(PairDevice::class.java, intent).setup().get()
        val device = hcDevice(bonded = false)
        found(device)
        found(device)
        found(hcDevice(name = "Phone", address = "00:11:22:33:44:77"))
        val list = pair.findViewById<RecyclerView>(R.id.rv_bles)
        // Found twice, plus a Phone, still gives one row, as on the main screen.
        assertEquals(1, list.adapter!!.itemCount)
        layOut(list)
        val button = list.getChildAt(0).findViewById<Button>(R.id.btn_pair)
        assertEquals("Pair", button.text.toString())
        button.performClick()
        assertTrue(waitUntil { ShadowToast.getTextOfLatestToast() == "Connection made." })
        // Kept in socket so that disconnect closes it after the test.
        socket = device.createRfcommSocketToServiceRecord(SPP)
        assertTrue(socket!!.isConnected)
        assertEquals("Disconnect", button.text.toString())

        // Once the device is bonded, tapping the button while connected disconnects and relabels
        // it Connect.
        shadowOf(device).setBondState(android.bluetooth.BluetoothDevice.BOND_BONDED)
        button.performClick()
        assertFalse(socket!!.isConnected)
        assertEquals("Connect", button.text.toString())

        // Connect on the bonded device opens a new link.
        org.robolectric.shadows.ShadowBluetoothDevice.reset()
        // Clears the toast so waitUntil below cannot be satisfied by the first "Connection made.".
        ShadowToast.reset()
        button.performClick()
        assertTrue(waitUntil { ShadowToast.getTextOfLatestToast() == "Connection made." })
        socket = device.createRfcommSocketToServiceRecord(SPP)
        assertTrue(socket!!.isConnected)
        assertEquals("Disconnect", button.text.toString())
    }
}
