package com.talravik.sanjivani

import android.bluetooth.BluetoothSocket
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowBluetoothSocket
import java.io.FilterInputStream
import java.io.IOException
import java.io.InputStream

/**
 * A socket whose input stream fails from available() once closed, as a device's socket does, and
 * that notes which thread connected it.
 */
@Implements(BluetoothSocket::class)
class ShadowClosingBluetoothSocket : ShadowBluetoothSocket() {
    /**
     * Written by close and read by whichever thread reads the stream, so it is volatile.
     */
    @Volatile
    private var closed = false

    /**
     * Built once, so every caller gets the same wrapper and sees the closed flag.
     */
    private val input by lazy {
        object : FilterInputStream(super.getInputStream()) {
            override fun available(): Int {
                if (closed) throw IOException("socket closed")
                return super.available()
            }
        }
    }

    @Implementation
    override fun getInputStream(): InputStream = input

    /** The thread that connected the socket. */
    @Volatile
    var connectedOn: Thread? = null

    @Implementation
    override fun connect() {
        // Recorded before the real connect, so it is set even if connect throws.
        connectedOn = Thread.currentThread()
        super.connect()
    }

    @Implementation
    override fun close() {
        closed = true
        super.close()
    }
}
