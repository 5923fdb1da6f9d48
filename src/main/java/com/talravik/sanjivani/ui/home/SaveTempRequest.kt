package com.talravik.sanjivani.ui.home

import com.android.volley.Response
import com.android.volley.request.StringRequest
import com.talravik.sanjivani.base.GlobalClass

/**
 * Saves one scan as the thermometer sent it: the raw temperature and count frames, which the
 * service decodes, with the current user's company, device and id.
 */
class SaveTempRequest(
    private val fragment: HomeFragment,
    private val countstr: String,
    private val tempstr: String,
    method: Int,
    url: String,
    listener: Response.Listener<String>,
    errorListener: Response.ErrorListener
) : StringRequest(method, url, listener, errorListener) {

    /**
     * strTemp and strCount carry the frames unchanged. The user id is read when Volley builds the
     * body, not when the request is created.
     */
    override fun getParams(): Map<String, String> {
        val params = deviceParams()
        params["strTemp"] = tempstr
        params["strCount"] = countstr
        params["userid"] = GlobalClass.currentUser.id.toString()
        return params
    }
}
