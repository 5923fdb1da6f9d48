/*
 * Carries one notification record, built empty or copied from a JSON object whose keys match the
 * property names.
 */
package com.talravik.sanjivani.beans

import org.json.JSONObject

class NotificationModel {
    var id = 0
    var user_id = 0
    var notification_type_id = 0
    var data: String = ""
    var message: String = ""
    var title: String = ""
    var read_status: Int = 0
    var created_at: String = ""

    constructor()

    /**
     * Uses opt getters, so an absent key yields 0 or empty text instead of throwing, and
     * read_status then reads as 0.
     */
    constructor(jsonObject: JSONObject) : this() {
        id = jsonObject.optInt("id")
        user_id = jsonObject.optInt("user_id")
        notification_type_id = jsonObject.optInt("notification_type_id")
        read_status = jsonObject.optInt("read_status")
        // data is read as text, so an object stored under that key arrives as its JSON string.
        data = jsonObject.optString("data")
        title = jsonObject.optString("title")
        message = jsonObject.optString("message")
        created_at = jsonObject.optString("created_at")
    }
}
