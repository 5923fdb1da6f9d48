package com.talravik.sanjivani.ui.home

import com.android.volley.Response
import com.android.volley.request.StringRequest

/**
 * Posts the thermometer's reply to an admin query back to the service.
 */
class GetQueryValueRequest(
    private val fragment: HomeFragment,
    private val value: String,
    method: Int,
    url: String,
    listener: Response.Listener<String>,
    errorListener: Response.ErrorListener
) : StringRequest(method, url, listener, errorListener) {

    /**
     * Volley form-encodes this map as the request body. The key names are the service's.
     */
    override fun getParams(): Map<String, String> {
        val params = deviceParams()
        params["strQueryValue"] = value
        return params
    }
}
