package com.talravik.sanjivani

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talravik.sanjivani.adapters.BleAdapter

import java.io.IOException
import java.util.UUID

/**
 * Lists the thermometers ("HC" serial modules) found by discovery and opens or closes the serial
 * connection to one of them.
 */
class PairDevice : AppCompatActivity() {
    /**
     * Holds the one open link; a new bconnect replaces it, and clearBConnection closes it and sets
     * it back to null.
     */
    private var btSocket: BluetoothSocket? = null
    private val list = ArrayList<BluetoothDevice>()
    private lateinit var adapter: BleAdapter

    /**
     * Fed by discovery started in onCreate. It runs on the main thread, so list and adapter are
     * only touched there.
     */
    private val foundReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (BluetoothDevice.ACTION_FOUND == intent.action) {
                val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE) ?: return
                // Only named devices starting with "HC" are kept. Discovery can report the same
                // device more than once, so a device already listed is skipped.
                if (device.name != null && device.name.startsWith("HC") && !list.contains(device)) {
                    list.add(device)
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pair)
        adapter = BleAdapter(this, list)
        findViewById<RecyclerView>(R.id.rv_bles).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_bles).adapter = adapter
        // Registered here and unregistered in onDestroy; the two must stay paired, since
        // unregistering a receiver that was never registered throws.
        registerReceiver(foundReceiver, IntentFilter(BluetoothDevice.ACTION_FOUND))
        // A phone without Bluetooth has no default adapter; discovery is then skipped and the list
        // stays empty.
        BluetoothAdapter.getDefaultAdapter()?.startDiscovery()
    }

    fun bconnect(device: BluetoothDevice, context: Context) {
        // Serial Port Profile UUID, as HomeFragment uses for the same module.
        val myUUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")
        // connect() blocks until the link is made or fails, so it runs on a worker thread and the
        // result is shown on the main thread.
        Thread {
            try {
                btSocket = device.createRfcommSocketToServiceRecord(myUUID)
                btSocket?.connect()
                runOnUiThread { Toast.makeText(context, "Connection made.", Toast.LENGTH_SHORT).show() }
            } catch (e: IOException) {
                runOnUiThread {
                    // A failed connect leaves a socket behind; it is closed and nulled here, so a
                    // later bconnect starts fresh.
                    clearBConnection()
                    Toast.makeText(context, "Socket creation failed", Toast.LENGTH_SHORT).show()
                }
            }
        }.start()
    }

    /**
     * Errors from close are ignored; btSocket is null afterwards either way.
     */
    fun clearBConnection() {
        try {
            btSocket?.close()
        } catch (e: IOException) {
        }
        btSocket = null
    }

    override fun onDestroy() {
        unregisterReceiver(foundReceiver)
        super.onDestroy()
    }
}
