/*
 * Collects app-wide constants: numeric request codes, notification key names, status integers,
 * response field names and empty-state labels.
 */
package com.talravik.sanjivani.base

object AppStrings {

    val QUERY_DEVICE = "query_device"
    /**
     * Holds the same text as new below, so a comparison against either value matches.
     */
    val neworold = "new"
    /**
     * These request codes all differ, so matching one value identifies a single code; keep new
     * codes distinct.
     */
    val intent_edit_profile = 8833
    val intent_createpost = 888
    val intent_edit_filters = 7438
    val intent_edit_schedule = 7232
    val jobdentypeid = "8"

    val PUSH_NOTIFICATION = "push_notification"
    val TEMP_NOTIFICATION = "temp_notification"
    val SETTINGS_RECEIVED = "settings_received"
    val indianMobileLength = 10

    /**
     * Status integers run from 1 to 3, one value per state.
     */
    val inactive = 1
    val active = 2
    val deleted = 3
    val success = "success"
    val message = "message"
    val code = "code"
    val data = "data"
    val status = "status"
    val title = "title"
    val description = "description"
    val name = "name"
    val searchkey = "searchkey"

    var LoginChooserRequestCode = 32453
    val google = "google"
    val email = "email"
    val chat_id = "chat_id"

    val nointernet = "nointernet"
    val nodata = "nodata"
    val nonotification = "nonotification"
    val nochat = "nochat"


    @JvmField
    var NOTIFICATION_ID_BIG_IMAGE = 6675
    @JvmField
    var FROM = "from"
    @JvmField
    var notification = "notification"
    val position = "position"
    val view = "view"
    val edit = "edit"
    val add = "add"
    val choose = "choose"

    val new = "new"
}
