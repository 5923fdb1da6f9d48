package com.talravik.sanjivani.base

import android.content.Context
import android.util.Log

/**
 * Logs an uncaught crash, then hands it on to the handler that was the default before this one.
 */
class UnCaughtException(private val context: Context) : Thread.UncaughtExceptionHandler {
    /**
     * Read once, at construction: this is the handler that was default then, not one installed
     * later.
     */
    private val previousHandler = Thread.getDefaultUncaughtExceptionHandler()

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        Log.e("UnCaughtException", "Crash in " + context.packageName + " on " + thread.name, throwable)
        // If there was no previous handler, the crash is only logged and nothing else handles it.
        previousHandler?.uncaughtException(thread, throwable)
    }
}
