/*
 * Application subclass that sets up MultiDex and the Cloudinary MediaManager. It also holds state
 * shared across the whole process in memory only. That state covers a current location and a
 * separate filter location, unread notification and chat counters, a currency prefix, the customer
 * or seller mode, and the last chosen subcategories. Screens read and write this state through
 * getInstance and plain getters and setters. The notification increase and decrease methods pick
 * the customer or seller counter from isCustomerMode at the time of the call. Switching the mode
 * therefore changes which counter later calls affect.
 */
package com.talravik.sanjivani.base

import android.content.Context
import android.location.Address

import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication

import com.cloudinary.android.MediaManager

@Suppress("UNREACHABLE_CODE")
class GlobalApplicationClass : MultiDexApplication() {
    /**
     * The current and filter sets of location, coordinates and Address are stored independently.
     * No method copies one into the other.
     */
    private var location: String = ""
    private var filterlocation: String = ""
    /**
     * The coordinates start at 0.0. Whether a location has been chosen is tracked only by
     * isLocationSet, which is changed by its own setter and not by setLat or setLon.
     */
    private var lat: Double = 0.toDouble()
    private var lon: Double = 0.toDouble()
    private var filterlat: Double = 0.toDouble()
    private var filterlon: Double = 0.toDouble()
    private var address: Address? = null
    private var filteraddress: Address? = null
    /**
     * This general counter is used only by its getter, its setter and resetNotiCount.
     * increaseOneNotification and decreaseNotification change the customer and seller counters
     * instead.
     */
    private var unread_notification_count: Int = 0
    private var unread_notificaiton_count_customer: Int = 0
    private var unread_notificaiton_count_seller: Int = 0
    private var unread_chat_count: Int = 0
    /**
     * The default prefix includes a trailing space, so it can be put directly in front of an
     * amount.
     */
    private var myCurrency: String = "$ "
    /**
     * Starts in customer mode. This flag decides which per-mode notification counter the increase
     * and decrease methods update.
     */
    private var isCustomerMode = true
    private var latestSellSubCatChosen: String? = null
    private var latestFindSubCatChosen: String? = null

    override fun onCreate() {
        super.onCreate()
        // The running application is stored before any other setup. From then on, getInstance
        // returns this object and not a newly built one.
        mInstance = this

        // Application.onCreate runs once per process, so MediaManager is set up once here before
        // any component uses it.
        MediaManager.init(this)
    }

    companion object {
        private var mInstance: GlobalApplicationClass? = null


        /**
         * Returns the running application, which onCreate stores; before that it lazily
         * constructs its own instance.
         */
        fun getInstance(): GlobalApplicationClass {
            if (mInstance == null) {
                mInstance = GlobalApplicationClass()
            }
            return mInstance as GlobalApplicationClass
        }

    }

    fun getLat(): Double {
        return lat
    }

    fun setLat(lat: Double) {
        this.lat = lat
    }

    fun getLon(): Double {
        return lon
    }

    fun setLon(lon: Double) {
        this.lon = lon
    }

    fun getFilterlat(): Double {
        return filterlat
    }

    fun setFilterlat(filterlat: Double) {
        this.filterlat = filterlat
    }

    fun getFilterlon(): Double {
        return filterlon
    }

    fun setFilterlon(filterlon: Double) {
        this.filterlon = filterlon
    }

    fun getAddress(): Address? {
        return address
    }

    fun setAddress(address: Address?) {
        this.address = address
    }

    private var isLocationSet: Boolean = false

    fun getFilteraddress(): Address? {
        return filteraddress
    }

    fun setFilteraddress(filteraddress: Address?) {
        this.filteraddress = filteraddress
    }

    fun isLocationSet(): Boolean {
        return isLocationSet
    }

    fun setLocationSet(locationSet: Boolean) {
        isLocationSet = locationSet
    }


    /**
     * Adds one to the counter for the current mode and returns the new value. For example, in
     * customer mode with 2 unread, the call returns 3 and the seller counter does not change.
     */
    fun increaseOneNotification(): Int {


        if (isCustomerMode) {
            unread_notificaiton_count_customer++
            return unread_notificaiton_count_customer
        } else {

            unread_notificaiton_count_seller++
            return unread_notificaiton_count_seller

        }
    }

    fun increaseOneChat(): Int {


        unread_chat_count++
        return unread_chat_count
    }


    /**
     * Subtracts x from the counter for the current mode and returns the result. For example, in
     * seller mode with 5 unread, decreaseNotification(2) returns 3.
     */
    fun decreaseNotification(x: Int): Int {


        if (isCustomerMode) {
            unread_notificaiton_count_customer = unread_notificaiton_count_customer - x
            return unread_notificaiton_count_customer
        } else {

            unread_notificaiton_count_seller = unread_notificaiton_count_seller - x
            return unread_notificaiton_count_seller

        }


    }

    /**
     * The chat counter does not depend on the mode. It is shared by increaseOneChat, decreaseChat,
     * resetChatCount and its setter.
     */
    fun decreaseChat(x: Int): Int {


        unread_chat_count = unread_chat_count - x

        return unread_chat_count
    }


    /**
     * attachBaseContext runs before onCreate, so MultiDex is installed before onCreate touches any
     * other class.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)

        MultiDex.install(this)


    }

    fun resetChatCount() {

        unread_chat_count = 0
    }

    /**
     * Clears only the general counter. The customer and seller counters keep their values.
     */
    fun resetNotiCount() {


        unread_notification_count = 0
    }

    fun getUnread_notification_count(): Int {
        return unread_notification_count
    }

    fun setUnread_notification_count(unread_notification_count: Int) {
        this.unread_notification_count = unread_notification_count
    }

    fun getUnread_chat_count(): Int {
        return unread_chat_count
    }

    fun setUnread_chat_count(unread_chat_count: Int) {
        this.unread_chat_count = unread_chat_count
    }


    /**
     * Declared as nullable, but the field never holds null. It returns "" until setLocation is
     * called.
     */
    fun getLocation(): String? {
        return location
    }

    fun setLocation(location: String) {
        this.location = location
    }

    fun getFilterlocation(): String? {
        return filterlocation
    }

    fun setFilterlocation(filterlocation: String) {
        this.filterlocation = filterlocation
    }


    fun getMyCurrency(): String? {
        return myCurrency
    }

    fun setMyCurrency(myCurrency: String) {
        this.myCurrency = myCurrency
    }


    fun getUnread_notificaiton_count_customer(): Int {
        return unread_notificaiton_count_customer
    }

    fun setUnread_notificaiton_count_customer(unread_notificaiton_count_customer: Int) {
        this.unread_notificaiton_count_customer = unread_notificaiton_count_customer
    }

    fun getUnread_notificaiton_count_seller(): Int {
        return unread_notificaiton_count_seller
    }

    fun setUnread_notificaiton_count_seller(unread_notificaiton_count_seller: Int) {
        this.unread_notificaiton_count_seller = unread_notificaiton_count_seller
    }



    fun isCustomerMode(): Boolean {
        return isCustomerMode
    }

    /**
     * Each mode keeps its own notification count across switches. Switching only changes which
     * count later increase and decrease calls use.
     */
    fun setCustomerMode(customerMode: Boolean) {
        isCustomerMode = customerMode
    }



    fun getLatestSellSubCatChosen(): String? {
        return latestSellSubCatChosen
    }

    fun setLatestSellSubCatChosen(latestSellSubCatChosen: String?) {
        this.latestSellSubCatChosen = latestSellSubCatChosen
    }

    fun getLatestFindSubCatChosen(): String? {
        return latestFindSubCatChosen
    }

    fun setLatestFindSubCatChosen(latestFindSubCatChosen: String?) {
        this.latestFindSubCatChosen = latestFindSubCatChosen
    }
}
