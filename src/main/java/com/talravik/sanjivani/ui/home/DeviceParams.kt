package com.talravik.sanjivani.ui.home

import com.talravik.sanjivani.base.GlobalClass

/**
 * The current user's company and thermometer ids, which every request HomeFragment sends carries.
 */
internal fun deviceParams(): HashMap<String, String> {
    // A new map on each call, so a request can add its own keys without touching another's.
    val params = HashMap<String, String>()
    params["strCompanyid"] = GlobalClass.currentUser.companyid.toString()
    params["strIoTDeviceId"] = GlobalClass.currentUser.ioTDeviceId.toString()
    return params
}
