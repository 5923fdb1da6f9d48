/*
 * Holds one user record with company, device and location details; it is built either with all
 * defaults by the no-arg constructor or filled from a JSON object whose keys map onto the
 * properties.
 */
package com.talravik.sanjivani.beans

import org.json.JSONObject

class UserBean {
     var DeviceAddress = ""
    var CCode = ""
    var cName = ""
    var address = ""
    var fcm_token =""
    var latitude =""
    var longitude =""
    var UnitNumber = ""
    var ContactNo = ""
    var City = ""
    var Email = ""
    var logo = ""
    var id = 0
    var companyid = 0
    var ioTDeviceId = 0
    var Devices=0
    var isSaveScanData=false
    var uName = ""
    var uType = ""
    var UMobile = ""
    /**
     * Leaves every field at its initial value: empty strings, zeros and false.
     */
    constructor(){

    }
    /**
     * Each read uses an opt method, so a missing key gives "" for strings, 0 for ints and false
     * for the boolean instead of throwing; the JSON keys are case-sensitive and can differ from
     * property names, as "UName" fills uName.
     */
    constructor(jsonObject: JSONObject) : this() {
        id = jsonObject.optInt("id")
        fcm_token =jsonObject.optString("fcm_token")
        latitude =jsonObject.optString("latitude")
        longitude =jsonObject.optString("longitude")
        companyid = jsonObject.optInt("companyid")
        uName = jsonObject.optString("UName")
        uType = jsonObject.optString("UType")
        UMobile = jsonObject.optString("UMobile")
        ioTDeviceId = jsonObject.optInt("IoTDeviceId")
        DeviceAddress = jsonObject.optString("DeviceAddress")
        CCode = jsonObject.optString("CCode")
        cName = jsonObject.optString("CName")
        address = jsonObject.optString("Address")
        ContactNo = jsonObject.optString("ContactNo")
        City = jsonObject.optString("City")
        Email = jsonObject.optString("Email")
        DeviceAddress = jsonObject.optString("DeviceAddress")
        Devices=jsonObject.optInt("Devices")
        isSaveScanData=jsonObject.optBoolean("isSaveScanData")
        UnitNumber = jsonObject.optString("UnitNumber")
        logo = jsonObject.optString("Logo")
    }
    /**
     * Gives just uName, so a user without a name prints as an empty string.
     */
    override fun toString(): String {
        return "" + uName
    }
}
