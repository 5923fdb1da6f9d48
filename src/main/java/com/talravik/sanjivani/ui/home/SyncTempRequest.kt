package com.talravik.sanjivani.ui.home

import com.android.volley.Response
import com.android.volley.request.StringRequest
import com.talravik.sanjivani.base.GlobalClass

/**
 * Saves the totals shown on screen with the newest decoded reading, to the same endpoint as
 * SaveTempRequest.
 */
class SyncTempRequest(
    private val fragment: HomeFragment,
    private val total: String,
    private val alert: String,
    private val tempstr: String,
    method: Int,
    url: String,
    listener: Response.Listener<String>,
    errorListener: Response.ErrorListener
) : StringRequest(method, url, listener, errorListener) {

    /**
     * Shares strTemp with SaveTempRequest but sends strTotalCount and strAlertCount in place of
     * strCount.
     */
    override fun getParams(): Map<String, String> {
        val params = deviceParams()
        params["strTemp"] = tempstr
        params["strTotalCount"] = total
        params["strAlertCount"] = alert
        params["userid"] = GlobalClass.currentUser.id.toString()
        return params
    }
}
