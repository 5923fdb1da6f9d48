/*
 * Carries one report summary (counts, temperature text, abnormal flag, date), built from JSON or
 * rebuilt from a Parcel so it can pass between Android components. The Parcel constructor must
 * read fields in exactly the order writeToParcel writes them: int, int, string, byte, string.
 */
package com.talravik.sanjivani.beans

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

class ReportData() : Parcelable {
    var totalCount: Int = 0
    var alertCount: Int = 0
    var temp: String = ""
    var abnormal: Boolean = false
    var date: String = ""

    /**
     * JSON keys are capitalised unlike the property names, and an absent key gives 0, empty text
     * or false.
     */
    constructor(jsonObject: JSONObject) : this() {
        totalCount = jsonObject.optInt("TotalCount")
        alertCount = jsonObject.optInt("AlertCount")
        temp = jsonObject.optString("Temp")
        date = jsonObject.optString("Date")
        abnormal = jsonObject.optBoolean("Abnormal")
    }

    constructor(parcel: Parcel) : this() {
        totalCount = parcel.readInt()
        alertCount = parcel.readInt()
        temp = parcel.readString().toString()
        // The flag travels as one byte, written as 1 or 0, and any nonzero byte reads back as
        // true.
        abnormal = parcel.readByte() != 0.toByte()
        date = parcel.readString().toString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(totalCount)
        parcel.writeInt(alertCount)
        parcel.writeString(temp)
        parcel.writeByte(if (abnormal) 1 else 0)
        parcel.writeString(date)
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Must be named CREATOR so Android can find it when unparceling, and newArray returns slots
     * filled with null for the caller to fill.
     */
    companion object CREATOR : Parcelable.Creator<ReportData> {
        override fun createFromParcel(parcel: Parcel): ReportData {
            return ReportData(parcel)
        }

        override fun newArray(size: Int): Array<ReportData?> {
            return arrayOfNulls(size)
        }
    }
}
