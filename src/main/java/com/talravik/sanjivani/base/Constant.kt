/*
 * Gathers static helpers in a companion object for screen metrics, fonts, date and time
 * formatting, relative "ago" strings, JSON-to-bean parsing, permissions, network checks and small
 * view animations, all called as Constant.name without an instance. Most helpers take the Context
 * or Activity they need as a parameter and keep nothing between calls. The only shared state is
 * the companion's mutable fields, which any caller can read or overwrite. The timestamp formatters
 * expect epoch seconds as strings, while getCurrentTimeStamp and the millisecond helpers work in
 * milliseconds, so callers must pass the unit each one expects. A few helpers show a toast, a
 * dialog or a permission request as a side effect, so they need a live Activity.
 */
package com.talravik.sanjivani.base

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.ContentValues.TAG
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.StateListDrawable
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.format.DateFormat
import android.util.Base64
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.webkit.MimeTypeMap
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.talravik.sanjivani.beans.ReportData
import com.talravik.sanjivani.beans.SuspectedPerson
import com.talravik.sanjivani.beans.UserBean

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.math.BigDecimal
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.regex.Pattern

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The instance only stores the Activity it was built with. Every helper lives in the companion, so
 * callers use them without constructing this class.
 */
class Constant(internal var context: Activity) {

    private var iv_result: ImageView? = null
    private var ll_no_result_found: LinearLayout? = null

    companion object {
        /**
         * isItemUpdate and the three swipe positions are process-wide mutable values that any
         * screen can write and any other can read. The positions stay null until a caller sets
         * them.
         */
        var isItemUpdate = ""
        var AccomplishmentsPositionOfSwipe: Int? = null
        var EducationPositionOfSwipe: Int? = null
        var ExperiencePositionOfSwipe: Int? = null

        val KEY_FACEBOOK = "facebook"
        val KEY_GOOGLE = "google"

        /**
         * The float goes through its decimal string before rounding, so round(2.345f, 2) starts
         * from the text 2.345 and rounds half up to 2.35 before converting back to the nearest
         * Float. A negative decimalPlace rounds to tens, hundreds and so on.
         */
        fun round(d: Float, decimalPlace: Int): Float {
            val bd = BigDecimal(java.lang.Float.toString(d)).setScale(decimalPlace, BigDecimal.ROUND_HALF_UP)
            return bd.toFloat()
        }

        val FIREBASE_URL = "https://project-database.example/"

        /**
         * Returns the screen's density bucket in dots per inch, read from the display metrics of
         * the given context's resources.
         */
        fun getDensityDpi(context: Context): Int {
            var densityDpi = 0
            val res = context.resources
            val metrics = res.displayMetrics
            densityDpi = metrics.densityDpi
            return densityDpi
        }

        /**
         * Width in dp is pixels divided by the density scale factor; a 1080-pixel-wide screen at
         * density 3.0 gives 360.
         */
        fun getWidthInDp(context: Context): Float {
            val res = context.resources
            val metrics = res.displayMetrics
            return metrics.widthPixels / metrics.density
        }

        fun getDensity(context: Context): Float {
            val res = context.resources
            val metrics = res.displayMetrics
            return metrics.density
        }

        /**
         * Same division as getWidthInDp, applied to the pixel height.
         */
        fun getHeightInDp(context: Context): Float {
            val res = context.resources
            val metrics = res.displayMetrics
            return metrics.heightPixels / metrics.density
        }

        /**
         * File name resolved under the assets fonts folder by the font helpers and the view
         * builders below.
         */
        val fontnameSegou = "segoeui_0.ttf"

        /**
         * Each call loads a new Typeface from assets/fonts/<fontname>. Nothing is cached, so
         * repeated calls repeat the asset load; the Button and EditText variants below do the
         * same.
         */
        fun changeFontOfTextView(context: Context, view: TextView, fontname: String) {
            val typeFace = Typeface.createFromAsset(context.assets, "fonts/" + fontname)
            view.typeface = typeFace
        }

        fun changeFontOfButton(context: Context, view: Button, fontname: String) {
            val typeFace = Typeface.createFromAsset(context.assets, "fonts/" + fontname)
            view.typeface = typeFace
        }

        /**
         * The timestamp is in seconds and must parse as an Int, and a null value throws at the !!
         * check. It is scaled to milliseconds and formatted in the device's default zone. The
         * first three characters of the weekday name are kept, so in an English locale a Wednesday
         * on day 7 gives "Wed, 07".
         */
        fun getDayDate(timestamp: String?): String {
            val cal = Calendar.getInstance()
            cal.timeInMillis = timestamp!!.toInt() * 1000L
            val day = DateFormat.format("dd", cal).toString()
            var dm = DateFormat.format("EEEE", cal).toString()

            dm = dm.substring(0, 3)
            return "$dm, $day"
        }

        /**
         * Formats the same seconds value as hour and minute in the device's default time zone.
         */
        fun getHourAndMinute(timestamp: String?): String {
            val cal = Calendar.getInstance()
            cal.timeInMillis = timestamp!!.toInt() * 1000L
            return DateFormat.format("kk:mm", cal).toString()
        }

        fun getFullDayName(timestamp: String?): String {
            val cal = Calendar.getInstance()
            cal.timeInMillis = timestamp!!.toInt() * 1000L
            return DateFormat.format("EEEE", cal).toString()
        }

        /**
         * Day, month and two-digit year, each zero-padded and separated by spaced hyphens.
         */
        fun getFullDate(timestamp: String?): String {
            val cal = Calendar.getInstance()
            cal.timeInMillis = timestamp!!.toInt() * 1000L
            return DateFormat.format("dd - MM - yy", cal).toString()
        }

        /**
         * Unlike the neighbouring helpers, this one parses the seconds as a Long, so values beyond
         * the Int range are accepted. The 12-hour time and the upper-cased marker are joined with
         * a space, giving for example "03:07 PM" in an English locale.
         */
        fun getFullTimeAmPm(timestamp: String?): String {
            val cal = Calendar.getInstance()
            cal.timeInMillis = timestamp!!.toLong() * 1000L
            val h = DateFormat.format("hh:mm", cal).toString()
            val am = DateFormat.format("a", cal).toString()
            return h + " " + am.toUpperCase()
        }

        /**
         * Chooses the English ordinal suffix for the day of month. Days 11 to 13 are checked first
         * because their last digit would otherwise give st, nd or rd. Day 12 gives "th", while day
         * 22 reaches the when with 2 and gives "nd". The zero-padded "07" parses to 7 and gives
         * "th".
         */
        fun getDayNumberSuffix(timestamp: String?): String {
            val cal = Calendar.getInstance()
            cal.timeInMillis = timestamp!!.toInt() * 1000L
            val date = DateFormat.format("dd", cal).toString()
            val day = date.toInt()

            if (day >= 11 && day <= 13) {
                return "th"
            }
            when (day % 10) {
                1 -> return "st"
                2 -> return "nd"
                3 -> return "rd"
                else -> return "th"
            }

        }

        /**
         * Returns only the locale's AM/PM marker for the seconds value, without changing its case.
         */
        fun getTimeAmOrPm(timestamp: String?): String {
            val cal = Calendar.getInstance()
            cal.timeInMillis = timestamp!!.toInt() * 1000L
            return DateFormat.format("a", cal).toString()
        }

        fun changeFontOfEditText(context: Context, view: EditText, fontname: String) {
            val typeFace = Typeface.createFromAsset(context.assets, "fonts/" + fontname)
            view.typeface = typeFace
        }

        /**
         * Every view state matches at least one entry, because any state that is not checked falls
         * through to the final unchecked entry. Checked, selected and pressed views all show
         * pressedcolor.
         */
        fun makeSelectorDrawable(pressedcolor: Int, normalcolor: Int): StateListDrawable {
            val states = StateListDrawable()

            // StateListDrawable also picks the first state that matches. The pressed entry comes
            // before the unchecked one, so a pressed view that is not checked shows pressedcolor.
            states.addState(intArrayOf(android.R.attr.state_checked), ColorDrawable(pressedcolor))
            states.addState(intArrayOf(android.R.attr.state_selected), ColorDrawable(pressedcolor))
            states.addState(intArrayOf(android.R.attr.state_pressed), ColorDrawable(pressedcolor))
            states.addState(intArrayOf(-android.R.attr.state_checked), ColorDrawable(normalcolor))

            return states
        }

        fun makeColorStateList(enabledcolor: Int, uncheckedcolor: Int,
                               pressedcolor: Int): ColorStateList {
            // The order of states matters, because ColorStateList returns the first matching
            // entry. Pressed wins over unchecked. enabledcolor is not used.
            var states = arrayOf(intArrayOf(android.R.attr.state_pressed), intArrayOf(
                    -android.R.attr.state_checked), intArrayOf(android.R.attr.state_checked))
            var colors = intArrayOf(pressedcolor, uncheckedcolor, pressedcolor
            )
            return ColorStateList(states, colors)
        }

        /**
         * Formats today as year, month and day joined by hyphens, in the device's default zone and
         * locale.
         */
        fun getCurrentDate(): String {
            val c = Calendar.getInstance()
            val df = SimpleDateFormat("yyyy-MM-dd")
            val formattedDate = df.format(c.time)
            return formattedDate
        }

        /**
         * Returns epoch milliseconds, not the seconds that the timestamp formatters above expect.
         */
        fun getCurrentTimeStamp(): String {
            val c = Calendar.getInstance()
            return c.timeInMillis.toString()
        }

        /**
         * Calendar.add rolls the larger fields over, so adding 1 on the last day of a year gives
         * the first day of the next year. A negative count moves back.
         */
        fun addDaysToCurrentDate(count: Int): String {
            val df = SimpleDateFormat("dd/MM/yyyy")
            val c = Calendar.getInstance()

            c.add(Calendar.DAY_OF_YEAR, count)
            val newDate = df.format(c.time)
            return newDate
        }

        /**
         * The input is parsed with oldDateFormat in an English locale, so English month and day
         * names are read, but the output uses the default locale. Text that does not match
         * oldDateFormat throws ParseException to the caller.
         */
        @Throws(ParseException::class)
        fun changeDateFormat(date: String, oldDateFormat: String, dateFormat: String): String {
            val df = SimpleDateFormat(dateFormat)

            val newDate = SimpleDateFormat(oldDateFormat, Locale.ENGLISH).parse(date)

            val c = Calendar.getInstance()
            c.time = newDate
            val formattedDate = df.format(c.time)

            return formattedDate
        }

        /**
         * Works like the parameterless overload but with a caller-chosen pattern. An invalid
         * pattern throws IllegalArgumentException from SimpleDateFormat.
         */
        fun getCurrentDate(dateformat: String): String {
            val c = Calendar.getInstance()
            val df = SimpleDateFormat(dateformat)
            val formattedDate = df.format(c.time)
            return formattedDate
        }

        /**
         * Subtracts only the calendar year numbers, date1's from date2's, ignoring month and day.
         * Dates a day apart across a year boundary give 1, and date2 before date1 gives a negative
         * value.
         */
        fun getYear(date1: Date, date2: Date): Int {
            val sdf = SimpleDateFormat("yyyy")
            val year1 = sdf.format(date1).toInt()
            val year = sdf.format(date2).toInt()
            val y = year - year1
            return y
        }

        /**
         * compoundDrawables holds four slots (left, top, right, bottom), and empty slots are null
         * and skipped. SRC_IN keeps each drawable's shape and replaces its colour.
         */
        fun setTextViewDrawableColor(textView: TextView, color: Int) {
            for (drawable in textView.compoundDrawables) {
                if (drawable != null) {
                    drawable.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
                }
            }
        }

        /**
         * Counts months from the month fields plus 12 per year of difference, then adjusts by
         * dateDiff for the day of month. When the end day is at least the start day, 1 is added,
         * so day 10 of one month to day 15 two months later gives 2 + 1 = 3. When the end day is
         * earlier, dayDiff is usually positive and nothing is added, so day 20 to day 15 two
         * months later gives 2.
         */
        fun monthsBetweenDates(startDate: Date,
                               endDate: Date): Int {

            var monthsBetween = 0
            var dateDiff: Int

            val startCal = Calendar.getInstance()
            startCal.time = startDate

            val endCal = Calendar.getInstance()
            endCal.time = endDate

            if (endCal.get(Calendar.DATE) - startCal.get(Calendar.DATE) < 0) {
                dateDiff = -1

                // The length of the end date's month is used here. dayDiff stays at or below zero
                // only when the start day exceeds that length plus the end day, and then 1 is
                // subtracted; for example, a start on day 31 and an end on day 1 of a 28-day month
                // give 1 + 28 - 31 = -2.
                val daysInStartMonth = endCal.getActualMaximum(Calendar.DATE)

                val dayDiff = endCal.get(Calendar.DATE) + daysInStartMonth -
                        startCal.get(Calendar.DATE)

                if (dayDiff > 0) {
                    dateDiff = 0
                }
            } else {
                dateDiff = 1
            }

            monthsBetween =
                    endCal.get(Calendar.MONTH) - startCal.get(Calendar.MONTH) + dateDiff +
                            12 * (endCal.get(Calendar.YEAR) - startCal.get(Calendar.YEAR))

            return monthsBetween
        }

        /**
         * Input pattern shared by getMonth, getMonthName, getDay and getYear(String). Strings in
         * any other shape make those helpers throw ParseException.
         */
        val dateFormat = "yyyy-MM-dd HH:mm:ss"

        /**
         * Parses in an English locale and returns the zero-padded month number, "01" to "12".
         */
        @Throws(ParseException::class)
        fun getMonth(date: String): String {
            val newDate = SimpleDateFormat(dateFormat, Locale.ENGLISH).parse(date)
            var cal = Calendar.getInstance()

            cal.time = newDate

            var df = SimpleDateFormat("MM")
            val formattedDate = df.format(cal.time)
            return formattedDate
        }

        /**
         * Returns the abbreviated month name in the device's default locale, even though parsing
         * used English.
         */
        @Throws(ParseException::class)
        fun getMonthName(date: String): String {
            val newDate = SimpleDateFormat(dateFormat, Locale.ENGLISH).parse(date)
            var cal = Calendar.getInstance()

            cal.time = newDate

            val df = SimpleDateFormat("MMM")
            val formattedDate = df.format(cal.time)
            return formattedDate
        }

        /**
         * Abbreviated name of the current month in the default locale and zone.
         */
        fun getCurrentMonthName(): String {
            val c = Calendar.getInstance()
            val date = c.time
            val df = SimpleDateFormat("MMM")
            val formattedDate = df.format(date)
            return formattedDate
        }

        /**
         * Returns the zero-padded day of month of a date in the shared pattern.
         */
        @Throws(ParseException::class)
        fun getDay(date: String): String {
            val newDate = SimpleDateFormat(dateFormat, Locale.ENGLISH).parse(date)
            val cal = Calendar.getInstance()

            cal.time = newDate

            val df = SimpleDateFormat("dd")
            val formattedDate = df.format(cal.time)

            return formattedDate
        }

        /**
         * Returns the four-digit year as text, unlike the Date overload, which returns a year
         * difference.
         */
        @Throws(ParseException::class)
        fun getYear(date: String): String {
            val newDate = SimpleDateFormat(dateFormat, Locale.ENGLISH).parse(date)
            val cal = Calendar.getInstance()

            cal.time = newDate

            val df = SimpleDateFormat("yyyy")
            val formattedDate = df.format(cal.time)

            return formattedDate
        }

        /**
         * color is a colour resource id, not an ARGB value. view must be a TextView or a subclass,
         * or the cast throws ClassCastException.
         */
        fun changeTextColor(context: Context, view: View, color: Int) {
            val tx = view as TextView
            tx.setTextColor(context.resources.getColor(color))
        }

        /**
         * Keys and values are paired by index. values must have at least as many entries as keys,
         * and extra values are ignored. A repeated key keeps the last value because put
         * overwrites. Only JSONException is caught, so an index error reaches the caller.
         */
        fun giveMeJson(keys: Array<String>, values: Array<String>): JSONObject {
            var json:JSONObject = JSONObject()
            try {
                for(i in keys.indices){
                    json.put(keys[i], values[i])
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return json
        }

        /**
         * Returns true as soon as any network reports CONNECTED. When none does, it shows a long
         * toast on the activity before returning false, so callers need not show their own
         * message.
         */
        fun isNetworkAvailable(activity: Activity): Boolean {
            val cm = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val netInfo = cm.allNetworkInfo
            for (ni in netInfo) {
                if ((ni.state == NetworkInfo.State.CONNECTED)) {

                    return true
                }
            }
            toast(activity, "Connect to the Internet,Please connect and try and Again")

            return false
        }

        /**
         * Checks only that the text has exactly ten characters, so letters or symbols of that
         * length also pass.
         */
        fun isMobileValid(number: String): Boolean {
            return number.length == 10
        }

        //-- CONVERT URL TO BITMAP
        fun getBitmapFromURL(imageUrl: String): Bitmap? {
            try {
                val url = URL(imageUrl)
                // This makes a blocking network call. A non-IO failure such as a malformed URL is
                // an IOException subclass and gives null. The stream is closed and the connection
                // disconnected once the bitmap is decoded.
                val connection = url.openConnection() as HttpURLConnection
                connection.doInput = true
                connection.connect()
                val inputStream = connection.inputStream
                // BitmapFactory.decodeStream returns null when the bytes are not a decodable
                // image, so callers get null both for that case and for IO failures.
                return inputStream.use { BitmapFactory.decodeStream(it) }.also { connection.disconnect() }
            } catch (ex: IOException) {
                ex.printStackTrace()
                return null
            }
        }

        internal fun CopyStream(`is`: InputStream, os: OutputStream) {
            var bytes_read: Int
            // Copies in 1024-byte chunks. Only the bytes actually read are written, so a short
            // final read does not write stale buffer contents.
            val buffer = ByteArray(1024)
            while (true) {
                bytes_read = `is`.read(buffer, 0, buffer.size)

                // read returns -1 at the end of the stream. Any exception stops the copy and
                // reaches the caller, and neither stream is closed here.
                if (bytes_read == -1)
                    break

                os.write(buffer, 0, bytes_read)
            }

        }

        /**
         * Uses the long duration for every message.
         */
        fun toast(context: Context, message: String) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show()
        }

        /**
         * dateformat is applied with a US locale, so any month or day names in time must be
         * English. A string that does not parse throws ParseException to the caller.
         */
        fun convertDateToMillisec(dateformat: String,
                                  time: String): String {

            val timeNow = GregorianCalendar()
            val dateFormat = SimpleDateFormat(
                    dateformat, Locale.US)
            dateFormat.timeZone = timeNow.timeZone

            Log.d("timezoneoffset", timeNow.timeZone.getOffset(timeNow.timeInMillis).toString())
            // The time is parsed in the local zone and returned as a millisecond string.
            val tt = dateFormat.parse(time)!!.time

            Log.v("timeNow", tt.toString())

            return tt.toString()
        }

        /**
         * Builds a relative "ago" string. tt is the current time minus the device's zone offset,
         * while time is parsed in the local zone, so the difference includes that offset. A string
         * that fails to parse leaves time1 at 0, so the difference is measured from the epoch.
         */
        fun getTimeBeforefromDate(dateformat: String, time: String): String {
            var days: Int
            var hours: Int
            var mins: Int
            var seconds: Int

            val timeNow = GregorianCalendar()
            val dateFormat = SimpleDateFormat(
                    dateformat, Locale.US)
            dateFormat.timeZone = timeNow.timeZone

            Log.d("timezoneoffset", timeNow.timeZone.getOffset(timeNow.timeInMillis).toString())
            val tt = (timeNow.timeInMillis - timeNow.timeZone
                    .getOffset(timeNow.timeInMillis))

            Log.v("timeNow", tt.toString())
            var time1: Long = 0
            try {
                val date1 = dateFormat.parse(time)
                time1 = date1.time
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            val  diff = tt-time1
            // Minutes and seconds subtract only the hours, not the days, so they are exact only
            // when days is 0, which is the only case where the branches below use them. For
            // example, diff = 90,000 gives days 0, hours 0, mins 1 and seconds 90 - 60 = 30, so
            // the result is "1 min ago ".
            days = (diff / (1000 * 60 * 60 * 24)).toInt()
            hours = (diff / (1000 * 60 * 60) - days * 24).toInt()
            mins =  (diff / (1000 * 60) - hours * 60).toInt()
            seconds =  (diff / 1000 - hours * 60 * 60 - mins * 60).toInt()

             // Math.abs makes a future time read the same as a past one: diff = -120,000 gives
             // mins -2 and "2 mins ago ". The minute strings end with a space and the others do
             // not.
             if (Math.abs(days) == 0 && Math.abs(hours) == 0 && Math.abs(mins) == 0) {
                return Math.abs(seconds).toString() + " seconds ago"
            } else if (Math.abs(days) == 0 && Math.abs(hours) == 0 && Math.abs(mins) == 1) {
                return Math.abs(mins).toString() + " min ago "
            } else if (Math.abs(days) == 0 && Math.abs(hours) == 0 && Math.abs(mins) > 1) {
                return Math.abs(mins).toString() + " mins ago "
            } else if (Math.abs(days) == 0 && Math.abs(hours) == 1) {
                return Math.abs(hours).toString() + " hour ago"
            } else if (Math.abs(days) == 0 && Math.abs(hours) > 1) {
                return Math.abs(hours).toString() + " hours ago"
            } else if (Math.abs(days) == 1) {
                return Math.abs(days).toString() + " day ago"
            } else {
                return Math.abs(days).toString() + " days ago"
            }
        }

        /**
         * Logs, at error level, the Base64 SHA-1 digest of each signing certificate of the fixed
         * package name; "SHA" is the SHA-1 alias in MessageDigest. Nothing is returned, and every
         * failure is only logged.
         */
        fun getHash(context: Context) {
            try {
                val info = context.packageManager.getPackageInfo("com.talravik.sanjivani", PackageManager.GET_SIGNATURES)
                for (signature in info.signatures) {
                    val md = MessageDigest.getInstance("SHA")
                    md.update(signature.toByteArray())
                    val hashKey = String(Base64.encode(md.digest(), Base64.DEFAULT))
                    Log.e("hash key", hashKey)
                }
            } catch (e1: PackageManager.NameNotFoundException) {
                Log.e("name not found", e1.toString())
            } catch (e: NoSuchAlgorithmException) {
                Log.e("no such an algorithm", e.toString())
            } catch (e: Exception) {
                Log.e("exception", e.toString())
            }

        }

        /**
         * Returns the Settings.Secure ANDROID_ID string.
         */
        fun getDeviceID(context: Context): String {
            return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        }
        /**
         * time is in epoch seconds and must parse as a Long, or NumberFormatException is thrown.
         * Unlike getTimeBeforefromDate, no zone offset is applied. The split and branch order are
         * the same, so 3,700 seconds ago gives hours 1, mins 1 and "1 hour ago".
         */
        fun getTimeBeforeFromMillis(time: String): String {

            var days: Int
            var hours: Int
            var mins: Int
            var seconds: Int

            val timeNow = GregorianCalendar()
            val tt = timeNow.timeInMillis

            val timeMillis = time.toLong()*1000


            Log.d("timenow", tt.toString())
            val diff = tt-timeMillis
            days = (diff / (1000 * 60 * 60 * 24)).toInt()
            hours = (diff / (1000 * 60 * 60) - days * 24).toInt()
            mins =  (diff / (1000 * 60) - hours * 60).toInt()
            seconds =  (diff / 1000 - hours * 60 * 60 - mins * 60).toInt()

            if (Math.abs(days) == 0 && Math.abs(hours) == 0 && Math.abs(mins) == 0) {
                return Math.abs(seconds).toString() + " seconds ago"
            } else if (Math.abs(days) == 0 && Math.abs(hours) == 0 && Math.abs(mins) == 1) {
                return Math.abs(mins).toString() + " min ago "
            } else if (Math.abs(days) == 0 && Math.abs(hours) == 0 && Math.abs(mins) > 1) {
                return Math.abs(mins).toString() + " mins ago "
            } else if (Math.abs(days) == 0 && Math.abs(hours) == 1) {
                return Math.abs(hours).toString() + " hour ago"
            } else if (Math.abs(days) == 0 && Math.abs(hours) > 1) {
                return Math.abs(hours).toString() + " hours ago"
            } else if (Math.abs(days) == 1) {
                return Math.abs(days).toString() + " day ago"
            } else {
                return Math.abs(days).toString() + " days ago"
            }
        }


        /**
         * Parses time in the device zone, then adds the zone's current offset to the epoch value;
         * in a zone two hours ahead of UTC that adds 7,200,000. A string that fails to parse
         * returns 0. Unlike convertDateToMillisec, the pattern uses the default locale.
         */
        fun getTimeinMilliSec(dateformat: String, time: String): Long {
            var date1: Date? = null
            var time1:Long = 0
            val timeNow = GregorianCalendar()
            val dateFormat = SimpleDateFormat(
                    dateformat)
            dateFormat.timeZone = timeNow.timeZone

            Log.v("timeNow", timeNow.timeInMillis.toString())//it gives current time stamp

            try {
                date1 = dateFormat.parse(time)
                time1 = (date1!!.time + timeNow.timeZone
                        .getOffset(timeNow.timeInMillis))

                Log.v("timeoffset",
                        timeNow.timeZone.getOffset(timeNow.timeInMillis).toString())
            } catch (e: ParseException) {
                e.printStackTrace()
            }


            return time1
        }

        /**
         * Formats epoch milliseconds with the given pattern in the device's default zone and
         * locale. An invalid pattern throws IllegalArgumentException.
         */
        fun convertMilliSecToTime(dateformat: String, millisec: Long): String {
            val sdf = SimpleDateFormat(dateformat)
            var c = Calendar.getInstance()

            c.setTimeInMillis(millisec)
            var formattedDate = sdf.format(c.time)
            return formattedDate

        }

        /**
         * Takes epoch milliseconds directly and applies no zone offset. Otherwise it splits and
         * buckets the difference as getTimeBeforeFromMillis does, so a value two full days old
         * gives "2 days ago".
         */
        fun convertMilliSectoTimeBefore(millisec: Long): String {

            var days: Int
            var hours: Int
            var mins: Int
            var seconds: Int

            val timeNow = GregorianCalendar()
            val tt = timeNow.timeInMillis

            Log.d("timefromserver", millisec.toString())

            Log.d("timenow", tt.toString())
            val diff = tt-millisec
            days = (diff / (1000 * 60 * 60 * 24)).toInt()
            hours = (diff / (1000 * 60 * 60) - days * 24).toInt()
            mins =  (diff / (1000 * 60) - hours * 60).toInt()
            seconds =  (diff / 1000 - hours * 60 * 60 - mins * 60).toInt()

            if (Math.abs(days) == 0 && Math.abs(hours) == 0 && Math.abs(mins) == 0) {
                return Math.abs(seconds).toString() + " seconds ago"
            } else if (Math.abs(days) == 0 && Math.abs(hours) == 0 && Math.abs(mins) == 1) {
                return Math.abs(mins).toString() + " min ago "
            } else if (Math.abs(days) == 0 && Math.abs(hours) == 0 && Math.abs(mins) > 1) {
                return Math.abs(mins).toString() + " mins ago "
            } else if (Math.abs(days) == 0 && Math.abs(hours) == 1) {
                return Math.abs(hours).toString() + " hour ago"
            } else if (Math.abs(days) == 0 && Math.abs(hours) > 1) {
                return Math.abs(hours).toString() + " hours ago"
            } else if (Math.abs(days) == 1) {
                return Math.abs(days).toString() + " day ago"
            } else {
                return Math.abs(days).toString() + " days ago"
            }

        }

        //Changes 12 hour to 24 hour
        fun conver12HourTimeto24Hour(finalTime: String): String {
            // Parses a 12-hour time with seconds and an AM/PM marker in the default locale, such
            // as "01:05:00 PM", and reformats it as "13:05:00". Text in any other shape gives an
            // empty string.
            val sdf = SimpleDateFormat("hh:mm:ss aa")
            lateinit var date: Date
            val sdf1 = SimpleDateFormat("HH:mm:ss")

            try {
                date = sdf.parse(finalTime)
                return sdf1.format(date)
            } catch (e: ParseException) {
                e.printStackTrace()
                return ""
            }

        }

// user defined layouts with default style

        fun textView(context: Context, text: String): TextView {
            // Builds a TextView that fills the parent's width and wraps its height, using the
            // bundled font and 20sp black text.
            val txview = TextView(context)
            txview.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            changeFontOfTextView(context, txview, fontnameSegou)
            txview.textSize = 20f
            txview.setTextColor(Color.BLACK)
            txview.text = text
            return txview
        }

        /**
         * The group fills the parent in both directions.
         */
        fun radioGroup(context: Context): RadioGroup {
            val radio = RadioGroup(context)
            radio.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            return radio
        }

        /**
         * RadioButton extends Button, so the Button font helper applies. The minimum width is 100
         * pixels, not dp.
         */
        fun radioButton(context: Context, text: String): RadioButton {
            val radioButton = RadioButton(context)
            radioButton.minimumWidth = 100
            changeFontOfButton(context, radioButton, fontnameSegou)
            radioButton.imeOptions = EditorInfo.IME_ACTION_DONE
            radioButton.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            radioButton.text = text

            return radioButton
        }

        fun spinner(context: Context): Spinner {
            // The spinner gets a white background and a 100-pixel minimum width, and it fills the
            // parent in both directions.
            val spinner = Spinner(context)
            spinner.minimumWidth = 100
            spinner.setBackgroundColor(Color.WHITE)
            spinner.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            return spinner
        }

        /**
         * Before API 23, permissions are granted at install, so true is returned. From API 23, a
         * missing grant starts the system request with request code 1 and returns false at once.
         * The user's answer arrives later in the activity's onRequestPermissionsResult, so callers
         * must retry there.
         */
        fun isStoragePermissionGranted(a: Activity): Boolean {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return if (a.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    Log.v(TAG, "Permission is granted")
                    true
                } else {
                    Log.v(TAG, "Permission is revoked")
                    ActivityCompat.requestPermissions(a, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1)
                    false
                }
            } else {
                Log.v(TAG, "Permission is granted")
                return true
            }
        }

        fun getMimeType(url: String): String {
            val extension = MimeTypeMap.getFileExtensionFromUrl(url)
            if (extension != null) {
                // A URL with no extension, or an extension with no MIME mapping, gives an empty
                // string.
                return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) ?: ""
            }
            return ""
        }

        fun getExtension(url: String): String {
            // An extension with no MIME mapping is still returned.
            return MimeTypeMap.getFileExtensionFromUrl(url)
        }


        /**
         * The intent views the given file as an image.
         */
        fun getOpenFileIntent(path: File): Intent {
            // The file Uri is built straight from the path, and the type is set to any image, so
            // the chosen viewer treats the file as an image whatever its extension.
            val i = Intent(Intent.ACTION_VIEW)

            i.setDataAndType(Uri.fromFile(path), "image/*")


            return i
        }

        /**
         * Returns false at the first permission that is not granted. True is returned for a null
         * context, before API 23 and for an empty permission list, since no check runs in those
         * cases.
         */
        fun hasPermissions(context: Context?, vararg permissions: String): Boolean {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null) {
                for (permission in permissions) {
                    if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                        return false
                    }
                }
            }
            return true
        }

        /**
         * Compresses as JPEG at quality 60, so alpha is dropped and detail is lost, then
         * Base64-encodes with DEFAULT flags, which insert line breaks into the text.
         */
        fun getStringImage(bmp: Bitmap): String {
            val baos = ByteArrayOutputStream()
            bmp.compress(Bitmap.CompressFormat.JPEG, 60, baos)

            val imageBytes = baos.toByteArray()


            return Base64.encodeToString(imageBytes, Base64.DEFAULT)
        }

        /**
         * Returns false whenever the services are not ready. If the user can fix the problem, the
         * platform's error dialog is also shown with request code 2404, and its result comes back
         * to the activity.
         */
        fun isGooglePlayServicesAvailable(activity: Activity): Boolean {
            val googleAPI = GoogleApiAvailability.getInstance()
            val result = googleAPI.isGooglePlayServicesAvailable(activity)
            if (result != ConnectionResult.SUCCESS) {
                if (googleAPI.isUserResolvableError(result)) {
                    googleAPI.getErrorDialog(activity, result,
                            2404).show()
                }
                return false
            }
            return true
        }

        fun revealView(context: Context,myView:View) {

                // The circle grows from the view's centre to the distance from the centre to a
                // corner, so it just covers the view; a 200 by 100 view gives cx 100, cy 50 and a
                // radius of about 111.8. The view must already be laid out, since a zero size
                // gives radius 0. Below API 21 nothing runs and visibility is left as it was.
                val cx = myView.width / 2
                val cy = myView.height / 2

                val finalRadius = Math.hypot(cx.toDouble(), cy.toDouble()).toFloat()

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val anim = ViewAnimationUtils.createCircularReveal(myView, cx, cy, 0f, finalRadius)
                    myView.visibility = View.VISIBLE
                    anim.start()
                }

        }

        fun hideView(myView:View) {

            // get the center for the clipping circle
            val cx = myView.width / 2
            val cy = myView.height / 2

            // get the initial radius for the clipping circle
            val initialRadius = Math.hypot(cx.toDouble(), cy.toDouble()).toFloat()

            // The view becomes INVISIBLE only in onAnimationEnd, so it stays drawn while the
            // circle shrinks and keeps its layout space afterwards. Below API 21 nothing happens
            // and the view stays visible.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val anim = ViewAnimationUtils.createCircularReveal(myView, cx, cy, initialRadius, 0f)
                anim.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        myView.visibility = View.INVISIBLE
                    }
                })

                // start the animation
                anim.start()
            }

        }

        /**
         * Parses day/month/year separated by slashes and returns the abbreviated month name and
         * the four-digit year, such as "Mar" followed by the year for input with month 03. Text
         * that does not parse gives null.
         */
        fun dateFormateChange(date_yymmdd: String): String? {
            val sdf1 = SimpleDateFormat("d/MM/yyyy")
            val sdf2 = SimpleDateFormat("MMM yyyy")
            var outputDate: String?=null
            try {
                val inputDate = sdf1.parse(date_yymmdd)

                outputDate = sdf2.format(inputDate)
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            return  outputDate
        }

        /**
         * ctx must be an Activity because of the cast. With no focused view, the method returns
         * without hiding anything.
         */
        fun hideKeyboard(ctx: Context) {
            val inputManager = ctx
                    .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // check if no view has focus:
            val v = (ctx as Activity).currentFocus ?: return
            inputManager.hideSoftInputFromWindow(v.windowToken, 0)

        }

        /**
         * Full display height in pixels from the activity's default display. context must be an
         * Activity, and getWidth below works the same way for the width.
         */
        fun getHeight(context:Context): Int {
            val display = (context as Activity).windowManager
            val outMetrics = DisplayMetrics ()
            display.defaultDisplay.getMetrics(outMetrics)

            return outMetrics.heightPixels
        }

        fun getWidth(context:Context): Int {
            val display = (context as Activity).windowManager
            val outMetrics = DisplayMetrics ()
            display.defaultDisplay.getMetrics(outMetrics)

            return outMetrics.widthPixels
        }

        fun convertProgressToTime(progress: Int): String {
            var hour: Int
            var min: Int
            var amPm = ""

            // Each progress step is a quarter hour, so hour = progress / 4 and the minute is
            // (progress % 4) * 15. For example, 53 gives hour 13, which shows as 1, and minute 15,
            // so the result is "1:15 P.M". Minutes are zero-padded, so 48 gives "12:00 P.M".
            hour = progress / 4
            if (hour == 0) {
                hour = 12
            } else if (hour > 12) {
                hour -= 12
            }
            min = progress % 4 * 15
            // Progress below 48 (before 12:00) is A.M. Hour 0 is shown as 12 by the branch above,
            // so 0 gives "12:00 A.M".
            if (progress < 48) {
                amPm = "A.M"
            } else {
                amPm = "P.M"
            }
            return "$hour:" + min.toString().padStart(2, '0') + " $amPm"
        }

        @Throws(JSONException::class)
        fun parseReport(jsonArray: JSONArray): ArrayList<ReportData>{

            // Builds one bean per array element, in order. An empty array gives an empty list
            // because 0..-1 is an empty range, and a non-object element throws JSONException from
            // getJSONObject.
            val list=ArrayList<ReportData>()

            for(i in 0..jsonArray.length()-1){
                list.add(ReportData(jsonArray.getJSONObject(i)  ))
            }
            return list
        }
        @Throws(JSONException::class)
        fun parseUsers(jsonArray: JSONArray): ArrayList<UserBean>{

            // Same loop as parseReport, building UserBean values.
            val list=ArrayList<UserBean>()

            for(i in 0..jsonArray.length()-1){
                list.add(UserBean(jsonArray.getJSONObject(i)  ))
            }
            return list
        }
        @Throws(JSONException::class)
        fun parseSuspected(jsonArray: JSONArray): ArrayList<SuspectedPerson>{

            // Same loop as parseReport, building SuspectedPerson values.
            val list=ArrayList<SuspectedPerson>()

            for(i in 0..jsonArray.length()-1){
                list.add(SuspectedPerson(jsonArray.getJSONObject(i)  ))
            }
            return list
        }

        /**
         * Returns the versionCode, not the versionName, as text. An empty string means the package
         * lookup failed.
         */
        fun getVersion(context: Context): String {
            val manager = context.getPackageManager()
            var version = ""
            try {
                val info = manager.getPackageInfo(
                        context.getPackageName(), 0)
                version = info.versionCode.toString()
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }

            return version

        }

        /**
         * Gives the same output as the no-argument getCurrentDate: today as year-month-day in the
         * default zone.
         */
        fun getTodayDate(): String {
            val date: String
            val sdf = SimpleDateFormat("yyyy-MM-dd")
            date = sdf.format(Date())
            return date
        }

        fun getToday(): Int {
            val now = SimpleDateFormat("EEEE", Locale.ENGLISH).format(Date())
            // Weekday names are formatted and compared in English, Monday 0 to Sunday 6.
            when (now) {
                "Monday" -> return 0
                "Tuesday" -> return 1
                "Wednesday" -> return 2
                "Thursday" -> return 3
                "Friday" -> return 4
                "Saturday" -> return 5
                "Sunday" -> return 6
            }
            return 0
        }

        fun getTags (data:String):String{

            var title = ""

            // The "#" check gates the regex even though the pattern itself does not look for "#".
            // For example, "#cold <tag>fever cough" captures "fever", because the lazy group stops
            // at the first space after the tag.
            if (data.contains("#")) {
                // Only the captured tag of the first match is taken, without the markup and the
                // trailing space. Input without "#" or without a match gives an empty string.
                val pattern = Pattern.compile("<tag>(.+?) ",Pattern.DOTALL)

                val matcher = pattern.matcher(data)
                if (matcher.find())
                    for (i in 1..matcher.groupCount()) {
                        title+=  matcher.group(i)
                    }

            }
            return  title
        }

        fun breakString (data:String,delimiter:String):Array<String>{

            var title = arrayOf<String>()
            if (data.contains("#")) {
                val pattern = Pattern.compile("<tag>(.+?) ",Pattern.DOTALL)

                val matcher = pattern.matcher(data)
                // This uses the same pattern and loop as getTags and returns the captured tag
                // broken at each delimiter; no match gives an empty array.
                if (matcher.find())
                    for (i in 1..matcher.groupCount()) {
                        // split treats the delimiter as plain text, not a regex, and += appends
                        // the pieces to a new array. With delimiter "," a captured "cold,flu"
                        // gives "cold" and "flu".
                        title+=  matcher.group(i).split(delimiter)
                    }
            }
            return  title
        }

    }



}
