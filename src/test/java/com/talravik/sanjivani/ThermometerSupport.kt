/*
 * Drives MainActivity against a simulated HC-05 thermometer through Robolectric's Bluetooth
 * shadows. openMain must run first; it sets controller, main and home. connect then announces the
 * device, taps its row and keeps the app's socket. deviceSends feeds frame text into that socket,
 * and deviceReceived drains what the app wrote back. disconnect closes the socket after every
 * test.
 */
package com.talravik.sanjivani

import android.Manifest
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.content.Intent
import android.widget.Button

import androidx.recyclerview.widget.RecyclerView

import com.talravik.sanjivani.ui.home.HomeFragment

import org.junit.After
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowBluetoothDevice

import java.util.UUID

/** Plays the HC-05 thermometer through Robolectric's Bluetooth shadows. */
abstract class ThermometerSupport : TestSupport() {
    lateinit var controller: ActivityController<MainActivity>
    lateinit var main: MainActivity
    lateinit var home: HomeFragment
    var socket: BluetoothSocket? = null

    /**
     * Without camera, only the two Bluetooth permissions are granted.
     */
    fun grantBluetooth(camera: Boolean = true) = shadowOf(context).grantPermissions(
        *listOfNotNull(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.CAMERA.takeIf { camera }).toTypedArray())

    fun openMain(type: String = "U", saveScans: Boolean = false, camera: Boolean = true) {
        grantBluetooth(camera)
        storeLogin(user(type = type, deviceId = 102, saveScans = saveScans), profileUpdated = true)
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        main = controller.get()
        // The !! throws if the activity has no primary navigation fragment, and the cast fails
        // unless the navigation host's first child fragment is HomeFragment.
        home = main.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.fragments[0] as HomeFragment
    }

    fun hcDevice(name: String = "HC-05", address: String = "00:11:22:33:44:55", bonded: Boolean = true): BluetoothDevice {
        val device = ShadowBluetoothDevice.newInstance(address)
        shadowOf(device).setName(name)
        shadowOf(device).setBondState(if (bonded) BluetoothDevice.BOND_BONDED else BluetoothDevice.BOND_NONE)
        return device
    }

    fun found(device: BluetoothDevice, rssi: Int = -50) {
        context.sendBroadcast(Intent(BluetoothDevice.ACTION_FOUND)
            .putExtra(BluetoothDevice.EXTRA_DEVICE, device).putExtra(BluetoothDevice.EXTRA_RSSI, rssi.toShort()))
        idleFor(10)
    }

    /** Finds the thermometer, taps Connect on its row and returns the socket the app opened. */
    fun connect(): BluetoothSocket {
        val device = hcDevice()
        found(device)
        val list = main.findViewById<RecyclerView>(R.id.rv_bles)
        // The list has no child views until it is laid out, so getChildAt(0) would be null without
        // this; the HC-05 found above is the only row.
        layOut(main.window.decorView)
        list.getChildAt(0).findViewById<Button>(R.id.btn_pair).performClick()
        // The app connects on a worker thread and finishes on the main thread.
        waitUntil { main.findViewById<android.view.View>(R.id.rl_homemain).visibility == android.view.View.VISIBLE }
        socket = device.createRfcommSocketToServiceRecord(SPP)
        idleFor(10)
        return socket!!
    }

    fun deviceSends(frames: String) {
        shadowOf(socket).inputStreamFeeder.apply { write(frames.toByteArray()); flush() }
        // available() reaching 0 only shows that the app's reader took the bytes; the pause and
        // the idle give the app time to act on them on the main thread.
        waitUntil(5000) { socket!!.inputStream.available() == 0 }
        Thread.sleep(50)
        idleFor(10)
    }

    /** What the app has written to the thermometer since the last call. */
    fun deviceReceived(): String {
        val sink = shadowOf(socket).outputStreamSink
        // Reading every available byte empties the sink, so the next call returns only later
        // writes, or "" if there were none.
        val bytes = ByteArray(sink.available())
        sink.read(bytes)
        return String(bytes)
    }

    @After
    fun disconnect() {
        // Closing the socket ends the app's reader thread (see ShadowClosingBluetoothSocket).
        socket?.close()
    }

    companion object {
        val SPP: UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")
    }
}
