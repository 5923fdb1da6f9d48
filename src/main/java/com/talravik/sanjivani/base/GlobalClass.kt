/*
 * Holds app-wide values in companion-object fields shared by every caller. These include the
 * temperature settings, notification badges, the logged-in user and auth token, the current
 * location, and the selected Bluetooth device. currentUser stays an empty UserBean until
 * setCurrentUser parses the stored login JSON. setCurrentUser must therefore run after that JSON
 * has been saved. setSettingsUnreadNotification derives its badge from stored verification and
 * version values.
 */
package com.talravik.sanjivani.base

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.provider.MediaStore

import com.talravik.sanjivani.beans.UserBean

import org.json.JSONArray

class GlobalClass {

    companion object {

        var isCFO: Boolean = false

        var maxTemp: Float = 0F

        var normalTemp: Float = 0F

        var isFarheneight:Boolean  = false

        var alertTemp: Float = 0F

        var homeUnreadNotification: Int = 0

        var settingsUnreadNotification: Int = 0
            /**
             * The private setter means only setSettingsUnreadNotification can change this badge.
             */
            private set

        var unreadNotificationCount: Int = 0

        var unitName: String = ""

        var otpReceived: String = ""

        var adminDataToWrite: String = ""


        var currentAddress: String = ""

        var currentLat: Double = 0.0

        var currentLon: Double = 0.0

        /**
         * Starts as an empty UserBean, so reads never see null before login data is parsed.
         */
        var currentUser: UserBean = UserBean()

        var authToken: String = ""

         var Sharelink = ""

        var mediaColumns = arrayOf(MediaStore.Images.Media._ID)

        var Android_Version =""

        var selectedBluetoothDevice : BluetoothDevice? = null

        fun setCurrentUser(context: Context) {

            var response = Prefs.readString(context, Prefs.loginjson, "")

            response.let {
                // The JSON is parsed only when it is longer than four characters and starts with
                // "[". For example, "[]" or an empty string leaves currentUser unchanged.
                if (response.length > 4 && response[0].toString().equals("[")) {

                    var jsonArray = JSONArray(response)

                    // Only the first element of the array becomes the current user. Any later
                    // elements are ignored.
                    var jsonObject = jsonArray.getJSONObject(0)
                    currentUser = UserBean(jsonObject)

                }
            }

        }

        /**
         * Returns false when no login flag is stored.
         */
        fun isLogin(context: Context): Boolean {

            return Prefs.readBoolean(context, Prefs.IS_LOGIN, false)
        }

        /**
         * The badge starts from count on each call, and adds 1 when the stored and installed
         * versions match.
         */
        fun setSettingsUnreadNotification(context: Context, count: Int) {

            settingsUnreadNotification = count
            // If the user-verified value reads "0", the passed count is discarded and the badge
            // becomes 1.
            if (Prefs.readString(context,Prefs.IS_USER_VERIFIED,"1").equals("0"))
            {
                settingsUnreadNotification = 1
            }

            // For example, a count of 3 with an unverified user and matching versions gives 1 + 1
            // = 2. A verified user with different versions keeps 3.
            if (Prefs.readString(context,Prefs.ANDROIDVERSION,"1") ==
                    Prefs.readString(context,Prefs.INSTALLEDAPPVERSION,"1"))
            {
                settingsUnreadNotification += 1
            }


        }



    }

}
