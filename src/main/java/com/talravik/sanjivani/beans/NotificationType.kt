/*
 * Describes one kind of notification by id, type and description, built empty or from JSON.
 */
package com.talravik.sanjivani.beans

import org.json.JSONObject

class NotificationType {
    var id = 0
    var type: String = ""
    var description: String = ""

    constructor()

    /**
     * An absent key gives 0 or empty text, not an exception.
     */
    constructor(jsonObject: JSONObject) : this() {
        id = jsonObject.optInt("id")
        type = jsonObject.optString("type")
        description = jsonObject.optString("description")
    }
}
