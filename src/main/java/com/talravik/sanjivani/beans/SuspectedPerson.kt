/*
 * Holds a person's temperature, identity, contact details, picture link, symptom text and yes/no
 * answers, built empty or parsed from a JSON object.
 */
package com.talravik.sanjivani.beans

import org.json.JSONObject

class SuspectedPerson {
    var temp: String = ""
    var name: String = ""
    var age: Int = 0
    var gender: String = ""
    var mobile: String = ""
    var picurl: String = ""
    var symptoms: String = ""
    var suffering: String = ""
    var int14days: Boolean = false
    var interactwithcovid: Boolean = false
    /**
     * True holds only after the empty constructor, because the JSON constructor sets false when
     * the key is absent.
     */
    var healthworker: Boolean = true
    var enterdate: String = ""

    constructor()

    /**
     * Temp and Enterdate use capitalised keys while the others match property names, so renaming a
     * property does not rename its key, and an absent age reads as 0.
     */
    constructor(jsonObject: JSONObject) : this() {
        temp = jsonObject.optString("Temp")
        name = jsonObject.optString("name")
        age = jsonObject.optInt("age")
        gender = jsonObject.optString("gender")
        mobile = jsonObject.optString("mobile")
        picurl = jsonObject.optString("picurl")
        symptoms = jsonObject.optString("symptoms")
        suffering = jsonObject.optString("suffering")
        int14days = jsonObject.optBoolean("int14days")
        interactwithcovid = jsonObject.optBoolean("interactwithcovid")
        healthworker = jsonObject.optBoolean("healthworker")
        enterdate = jsonObject.optString("Enterdate")
    }
}
