/*
 * Plain holder for one news item, built empty and filled field by field, or filled at once from a
 * JSON object.
 */
package com.talravik.sanjivani.beans

import org.json.JSONObject

class NewsModel {
    var id = 0
    var title: String = ""
    var content: String = ""
    var image_url: String = ""
    var created_at: String = ""
    var status: Int = 1

    constructor()

    /**
     * Reads with opt getters, so an absent key gives 0 or empty text, and status then becomes 0
     * rather than its default 1.
     */
    constructor(jsonObject: JSONObject) : this() {
        id = jsonObject.optInt("id")
        status = jsonObject.optInt("status")
        title = jsonObject.optString("title")
        image_url = jsonObject.optString("image_url")
        content = jsonObject.optString("content")
        created_at = jsonObject.optString("created_at")
    }

}
