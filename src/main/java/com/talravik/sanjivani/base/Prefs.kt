/*
 * Keeps the app's key-value settings in one private SharedPreferences file named by PREF_NAME, and
 * holds the key names as properties of a single object. The typed read and write helpers all reach
 * that file through getPreferences. Each write opens its own editor and commits it synchronously
 * before returning. Keys declared without an initializer get their text in the init block, which
 * runs once when the object is first used, so helpers never see them unset.
 * writePrefsFromJsonObject stores a whole JSON object at once, and clearAllPrefs empties the file.
 */
package com.talravik.sanjivani.base

import android.content.Context
import android.content.SharedPreferences

import org.json.JSONException
import org.json.JSONObject

object Prefs {

    val PREF_NAME: String
    val MODE = Context.MODE_PRIVATE

    val IS_LOGIN: String
    val APP_VERSION: String


    /*
     *
     *
     * Resources Update Preferences
     *
     *
     */
    val ISUPDATEREQUIRED: String // update required flag
    val isAdmin: String
    /**
     * Holds the same key text as PROFILECOMPLETION, so both names read and write one entry.
     */
    private val PROFILE_COMPLETION = "profilecompletion"
    private val PHONENUMBER = "phonenumber"
    val publicnews:String
    val PUSH_NOTIFICATION:String
    val hasCurfewPass:String
    val coRequestSent:String
    val cfo:String
    val sound:String
    lateinit var homeLat:String
    lateinit var homeLon:String
    lateinit var sda:String

    val USERNAME: String
    val USEREMAIL: String
    val PASSWORD: String
    val USERADDRESS: String
    val USERMOBILENO: String
    val profileUpdatedAfterLogin: String

    lateinit var loginjson: String
    val login_token: String

    // Image Path Preferences
    val USERIMAGE: String
    val USERIMAGENAME: String
    lateinit var FCMTOKEN: String
    val authtoken: String

    // Social Login
    val LOGIN_WITH: String
    val FACEBOOK: String
    val GOOGLE: String
    val LINKEDIN: String

    lateinit var USER_AVAILABILITY:String

    // User Verified flag
    val IS_USER_VERIFIED: String
    val ANDROIDVERSION: String
    val INSTALLEDAPPVERSION: String

    /*
     *
     *
     *
     * User Preferred Services
     *
     *
     */
    val PREFFERED_CATEGORIES: String
    val PREFFERED_LOCATIONS: String
    val LOGIN_TYPE: String
    val LOCATION_FILTER_SWITCH: String
    val INDUSTRY_FILTER_SWITCH: String
    val SHARELINK: String
    lateinit var ID: String
    lateinit var AGE: String
    lateinit var SOCIALID: String
    lateinit var CITY: String
    lateinit var COUNTRY: String
    lateinit var PROFILEIMAGE: String
    lateinit var PROFILECOMPLETION: String
    lateinit var FIRSTNAME: String
    lateinit var SURNAME: String

    /**
     * Stores each top-level entry under its own key as the value's toString text, so a number 5 is
     * saved as "5" and a nested object as its JSON text. Reading such an entry with readInteger or
     * readBoolean instead of readString throws ClassCastException from SharedPreferences. Each key
     * is committed on its own, so keys written before a later failure stay written.
     */
    fun writePrefsFromJsonObject(context: Context, jsonObject: JSONObject) {
        val iterator = jsonObject.keys()
        if (jsonObject.length() > 0) {
            while (iterator.hasNext()) {
                val key = iterator.next()
                try {
                    // If get throws JSONException for a key, that key is skipped and the loop
                    // moves on to the next one.
                    writeString(context, key, jsonObject.get(key).toString())
                } catch (e: JSONException) {

                }

            }
        }
    }

    /**
     * Returns false when IS_LOGIN was never written, and again after clearAllPrefs.
     */
    fun checkStatus(context: Context): Boolean {
        return readBoolean(context, IS_LOGIN, false)
    }

    fun isCFO(context: Context): Boolean {
        return readBoolean(context, cfo, false)
    }

    fun clearAllPrefs(context: Context) {
        // Removes every entry in the file, including login and token values, and commit blocks
        // until the emptied file is written.
        getEditor(context).clear().commit()
    }

    /**
     * Every write helper follows this pattern: a fresh editor per call and a blocking commit, so
     * several writes in a row each reach storage separately.
     */
    fun writeBoolean(context: Context, key: String, value: Boolean) {
        getEditor(context).putBoolean(key, value).commit()
    }

    fun readBoolean(context: Context, key: String, defValue: Boolean): Boolean {
        return getPreferences(context).getBoolean(key, defValue)
    }

    fun writeInteger(context: Context, key: String, value: Int) {
        getEditor(context).putInt(key, value).commit()
    }

    fun readInteger(context: Context, key: String, defValue: Int): Int {
        return getPreferences(context).getInt(key, defValue)
    }

    fun writeString(context: Context, key: String, value: String) {
        getEditor(context).putString(key, value).commit()
    }

    fun readString(context: Context, key: String, defValue: String): String {
        // The non-null assertion relies on the default being non-null, since getString returns
        // that default when the key is absent; a key holding a non-string value throws
        // ClassCastException instead.
        return getPreferences(context).getString(key, defValue)!!
    }

    fun writeFloat(context: Context, key: String, value: Float) {
        getEditor(context).putFloat(key, value).commit()
    }

    fun readFloat(context: Context, key: String, defValue: Float): Float {
        return getPreferences(context).getFloat(key, defValue)
    }

    fun writeLong(context: Context, key: String, value: Long) {
        getEditor(context).putLong(key, value).commit()
    }

    fun readLong(context: Context, key: String, defValue: Long): Long {
        return getPreferences(context).getLong(key, defValue)
    }

    /**
     * Every helper goes through here, so changing PREF_NAME or MODE points all reads and writes at
     * a different file and leaves the old values unread.
     */
    fun getPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences(PREF_NAME, MODE)
    }

    fun getEditor(context: Context): SharedPreferences.Editor {
        return getPreferences(context).edit()
    }

    init {
        ISUPDATEREQUIRED = "is_update_required"
        APP_VERSION = "app_version"
        publicnews = "publicnews"
        PUSH_NOTIFICATION = "push_notification"
        hasCurfewPass = "hasCurfewPass"
        PREF_NAME = "MY_PREF"
        coRequestSent = "coRequestSent"
        cfo = "cfo"
        sound = "sound"

        homeLat = "homeLat"
        homeLon = "homeLon"
        sda = "sda"
        LOGIN_TYPE = "login_type"
        profileUpdatedAfterLogin = "profileUpdatedAfterLogin"
        loginjson = "loginjson"
        login_token = "login_token"
        IS_LOGIN = "is_login"
        USERNAME = "username"
        USEREMAIL = "usermail"
        PASSWORD = "password"
        USERADDRESS = "useraddress"
        USERMOBILENO = "userMobilNo"
        USERIMAGE = "userimage"
        USERIMAGENAME = "userimagename"
        FCMTOKEN = "fcmtoken"
        isAdmin = "isAdmin"
        authtoken = "authtoken"
        LOGIN_WITH = "loginwith"
        FACEBOOK = "facebook"
        GOOGLE = "google"
        LINKEDIN = "linkedin"
        USER_AVAILABILITY ="availability"
        IS_USER_VERIFIED = "is_user_verified"
        ANDROIDVERSION = "android_version"
        INSTALLEDAPPVERSION = "installed_app_version"
        PREFFERED_CATEGORIES = "preffered_categories"
        PREFFERED_LOCATIONS = "preffered_locations"
        LOCATION_FILTER_SWITCH = "location_filter_switch"
        INDUSTRY_FILTER_SWITCH = "industry_filter_switch"
        SHARELINK = "sharelink"
        ID = "id"
        AGE = "age"
        SOCIALID = "socialid"
        CITY = "city"
        COUNTRY = "country"
        PROFILEIMAGE = "profileimage"
        PROFILECOMPLETION = "profilecompletion"
        FIRSTNAME = "firstname"
        SURNAME = "surname"
    }
}
