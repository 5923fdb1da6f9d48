/*
 * getInstance reads the volatile field without locking, then checks again inside synchronized, so
 * concurrent first calls build only one queue.
 */
package com.talravik.sanjivani.base

import android.content.Context

import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley

/**
 * One Volley request queue per process, built on the application context.
 */
class MySingleton private constructor(context: Context) {
    /**
     * Built from the application context, so the queue does not keep the caller's Activity alive.
     */
    private val requestQueue: RequestQueue = Volley.newRequestQueue(context.applicationContext)

    fun <T> addToRequestQueue(request: Request<T>) {
        requestQueue.add(request)
    }

    companion object {
        @Volatile
        private var instance: MySingleton? = null

        fun getInstance(context: Context): MySingleton =
            instance ?: synchronized(this) {
                instance ?: MySingleton(context).also { instance = it }
            }
    }
}
