package com.talravik.sanjivani.beans

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

class ReportData() : Parcelable {
    var TotalCount: Int = 0
    var AlertCount: Int = 0
    var Temp: String = ""
    var Abnormal: Boolean = false
    var Date: String = ""

    /**
     * JSON keys match the capitalised field names exactly. Missing counts read as 0 and a missing
     * Abnormal reads as false.
     */
    constructor(jsonObject: JSONObject) : this() {
        TotalCount = jsonObject.optInt("TotalCount")
        AlertCount = jsonObject.optInt("AlertCount")
        Temp = jsonObject.optString("Temp")
        Date = jsonObject.optString("Date")
        Abnormal = jsonObject.optBoolean("Abnormal")
    }

    /**
     * The read order must mirror writeToParcel exactly: two ints, Temp, one flag byte, then Date.
     */
    constructor(parcel: Parcel) : this() {
        TotalCount = parcel.readInt()
        AlertCount = parcel.readInt()
        Temp = parcel.readString().toString()
        Abnormal = parcel.readByte() != 0.toByte()
        Date = parcel.readString().toString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(TotalCount)
        parcel.writeInt(AlertCount)
        parcel.writeString(Temp)
        // The Boolean is written as one byte, 1 or 0, and read back as true when nonzero.
        parcel.writeByte(if (Abnormal) 1 else 0)
        parcel.writeString(Date)
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ReportData> {
        override fun createFromParcel(parcel: Parcel): ReportData {
            return ReportData(parcel)
        }

        override fun newArray(size: Int): Array<ReportData?> {
            return arrayOfNulls(size)
        }
    }
}
