/*
 * Holds a device's name, address and rssi, where only the class itself can set rssi.
 */
package com.talravik.sanjivani.beans

class BDevice {
    val name: String = ""
    val address: String = ""
    var rssi: Long = 0
        private set

}
