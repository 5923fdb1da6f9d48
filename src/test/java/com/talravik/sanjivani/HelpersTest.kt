/*
 * Robolectric tests of the base helpers: the JSON key store, typed preferences, Constant's date,
 * time, file and tag functions, the label enums, the unread counters, file copying and naming, the
 * image cache and the spinner adapter. The expected values work as worked examples of each helper,
 * so a changed expectation means the helper's contract has changed.
 */
package com.talravik.sanjivani

import android.net.Uri
import android.provider.OpenableColumns
import android.widget.FrameLayout
import android.widget.TextView

import com.talravik.sanjivani.base.Constant
import com.talravik.sanjivani.base.DbClass
import com.talravik.sanjivani.base.Enums
import com.talravik.sanjivani.base.FileCache
import com.talravik.sanjivani.base.FileUtils
import com.talravik.sanjivani.base.GlobalApplicationClass
import com.talravik.sanjivani.base.GlobalClass
import com.talravik.sanjivani.base.Prefs
import com.talravik.sanjivani.base.SpinnerAdapter

import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboCursor

import java.io.ByteArrayInputStream
import java.io.File
import java.util.Calendar
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class HelpersTest : TestSupport() {

    @Test
    fun dbClassCachesJsonByKeyAndRemembersBleDevices() {
        // Adding under an existing key replaces the JSON, and a missing key reads back as an empty
        // object.
        DbClass.addKey(context, DbClass.KEY_LOGIN_DETAILS, "{\"user\":\"asha\"}")
        assertEquals("asha", DbClass.getKey(context, DbClass.KEY_LOGIN_DETAILS).getString("user"))
        DbClass.addKey(context, DbClass.KEY_LOGIN_DETAILS, "{\"user\":\"ravi\"}")
        assertEquals("ravi", DbClass.getKey(context, DbClass.KEY_LOGIN_DETAILS).getString("user"))
        assertEquals(0, DbClass.getKey(context, "missing").length())

        // Adding the same address again keeps one entry, so three calls leave two keys.
        DbClass.addBleKey(context, "00:11:22:33:44:55")
        DbClass.addBleKey(context, "00:11:22:33:44:66")
        DbClass.addBleKey(context, "00:11:22:33:44:55")
        assertTrue(DbClass.getBleKey(context, "00:11:22:33:44:55").has("00:11:22:33:44:55"))
        assertEquals(setOf("00:11:22:33:44:55", "00:11:22:33:44:66"), DbClass.getBleKeys(context).keys().asSequence().toSet())
    }

    @Test
    fun prefsKeepTypedValuesStoreJsonAsStringsAndClearEverything() {
        // Each typed writer has a matching reader, and isCFO follows the cfo flag.
        Prefs.writeInteger(context, Prefs.AGE, 41)
        Prefs.writeFloat(context, Prefs.homeLat, 18.5F)
        Prefs.writeLong(context, Prefs.login_token, 1234567890123L)
        Prefs.writeBoolean(context, Prefs.cfo, true)
        assertEquals(41, Prefs.readInteger(context, Prefs.AGE, 0))
        assertEquals(18.5F, Prefs.readFloat(context, Prefs.homeLat, 0F))
        assertEquals(1234567890123L, Prefs.readLong(context, Prefs.login_token, 0L))
        assertTrue(Prefs.isCFO(context))

        // Every JSON value is stored as a string, so 3 reads back as "3" and true as "true", and
        // the JSON key city lands under Prefs.CITY.
        Prefs.writePrefsFromJsonObject(context, JSONObject().put("city", "Pune").put("visits", 3).put("verified", true))
        assertEquals("Pune", Prefs.readString(context, Prefs.CITY, ""))
        assertEquals("3", Prefs.readString(context, "visits", ""))
        assertEquals("true", Prefs.readString(context, "verified", ""))

        Prefs.clearAllPrefs(context)
        assertEquals(0, Prefs.readInteger(context, Prefs.AGE, 0))
        assertFalse(Prefs.isCFO(context))
        assertEquals("", Prefs.readString(context, Prefs.CITY, ""))
    }

    /**
     * Epoch seconds, not milliseconds, at noon on the given March 2021 day in the device time
     * zone.
     */
    private fun secondsOnDay(day: Int) = Calendar.getInstance().apply { set(2021, Calendar.MARCH, day, 12, 0) }.timeInMillis / 1000

    @Test
    fun constantDateAndTimeTexts() {
        // 11, 12 and 13 take "th" even though they end in 1, 2 and 3, while 21 to 23 go back to
        // st, nd and rd.
        assertEquals(listOf("st", "nd", "rd", "th", "th", "th", "th", "st", "nd", "rd", "th"),
            listOf(1, 2, 3, 4, 11, 12, 13, 21, 22, 23, 30).map { Constant.getDayNumberSuffix(secondsOnDay(it).toString()) })

        // Progress counts quarter hours from midnight. 48 times 15 minutes is noon, "12:00 P.M",
        // and 53 is 13:15, "1:15 P.M".
        assertEquals("12:00 A.M", Constant.convertProgressToTime(0))
        assertEquals("1:15 P.M", Constant.convertProgressToTime(53))
        assertEquals("12:00 P.M", Constant.convertProgressToTime(48))
        val mar5 = Calendar.getInstance().apply { set(2021, Calendar.MARCH, 5, 10, 30, 0); set(Calendar.MILLISECOND, 0) }
        // The result is epoch milliseconds as a string; seconds and milliseconds are cleared in
        // the expected value to match.
        assertEquals(mar5.timeInMillis.toString(), Constant.convertDateToMillisec("dd/MM/yyyy HH:mm", "05/03/2021 10:30"))
        val locale = Locale.getDefault()
        Locale.setDefault(Locale.FRENCH)
        try {
            // The expected value maps Calendar's Sunday 1 to 6 and Monday 2 to 0, so Monday counts
            // as 0, here under a French default locale.
            assertEquals((Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7, Constant.getToday())
        } finally {
            Locale.setDefault(locale)
        }

        val jan10 = Calendar.getInstance().apply { set(2021, Calendar.JANUARY, 10) }.time
        val jan20 = Calendar.getInstance().apply { set(2021, Calendar.JANUARY, 20) }.time
        val mar15 = Calendar.getInstance().apply { set(2021, Calendar.MARCH, 15) }.time
        val mar15nextYear = Calendar.getInstance().apply { set(2022, Calendar.MARCH, 15) }.time
        // A start day later than the end day lowers the count by one, and one more year adds 12.
        assertEquals(3, Constant.monthsBetweenDates(jan10, mar15))
        assertEquals(2, Constant.monthsBetweenDates(jan20, mar15))
        assertEquals(15, Constant.monthsBetweenDates(jan10, mar15nextYear))

        val nowSeconds = System.currentTimeMillis() / 1000
        // Input is epoch seconds as a string. Under an hour the result counts minutes, with a
        // trailing space. Past an hour it gives whole hours rounded down, so 90 minutes reads "1
        // hour ago".
        assertEquals("1 min ago ", Constant.getTimeBeforeFromMillis((nowSeconds - 70).toString()))
        assertEquals("5 mins ago ", Constant.getTimeBeforeFromMillis((nowSeconds - 5 * 60 - 10).toString()))
        assertEquals("1 hour ago", Constant.getTimeBeforeFromMillis((nowSeconds - 90 * 60).toString()))
        assertEquals("3 hours ago", Constant.getTimeBeforeFromMillis((nowSeconds - 3 * 3600 - 60).toString()))
        // This variant takes milliseconds; 25 hours gives "1 day ago".
        assertEquals("1 day ago", Constant.convertMilliSectoTimeBefore(System.currentTimeMillis() - 25 * 3600 * 1000L))
        assertEquals("3 days ago", Constant.convertMilliSectoTimeBefore(System.currentTimeMillis() - 3 * 24 * 3600 * 1000L - 1000))
    }

    @Test
    fun enumsTurnIdsIntoLabels() {
        // 12 gives the same label as the healthy id, and 0 gives an empty string rather than an
        // error.
        assertEquals("Unknown", Enums.HealthStatuses.getHealthStatusFromId(6))
        assertEquals("Healthy", Enums.HealthStatuses.getHealthStatusFromId(Enums.HealthStatuses.healthy.toId().toInt()))
        assertEquals("Healthy", Enums.HealthStatuses.getHealthStatusFromId(12))
        assertEquals("", Enums.HealthStatuses.getHealthStatusFromId(0))
        // HealthStatuses takes an Int, while the other lookups here take the id as a string.
        assertEquals("Professional working", Enums.ProficiencyLanguage.getStringFromId(Enums.ProficiencyLanguage.professinal.toId()))
        assertEquals("", Enums.ProficiencyLanguage.getStringFromId("3"))
        assertEquals("2000 to 2499 Employees", Enums.CompanySize.getStringFromId(Enums.CompanySize.in2000to2499.toId()))
        assertEquals("LANGUAGE", Enums.Accomplishment.getStringFromId("8"))
        assertEquals("On-Site Interview", Enums.Stages.getStringFromId(Enums.Stages.onSiteInterview.toId()))
        assertEquals("Part Time", Enums.EmploymentType.getStringFromId("2"))
        assertEquals("Doctor of Philosophy(Ph.D.)", Enums.EducationDegree.getStringFromId("2048"))
        // Each status is stored and sent by its id, so no two of one kind may share it.
        for (ids in listOf(Enums.SeekerCompanyActionStatus.values().map { it.toId() },
                Enums.NotifyType.values().map { it.toId().toString() }, Enums.ScheduleStatusRejectAndOffer.values().map { it.toId() }))
            // Equal sizes mean the set dropped nothing, so no id repeats.
            assertEquals(ids.size, ids.toSet().size)
    }

    @Test
    fun constantFileAndTagHelpers() {
        // An extension that is missing or unknown both give an empty MIME type, yet getExtension
        // still returns the unknown extension's text.
        assertEquals("", Constant.getMimeType("http://pictures.example/photo"))
        assertEquals("", Constant.getMimeType("http://pictures.example/notes.unmapped"))
        assertEquals("unmapped", Constant.getExtension("http://pictures.example/notes.unmapped"))
        // Only the text after a <tag> marker, up to the next space, counts; without the marker the
        // result is empty.
        assertEquals("fever", Constant.getTags("#fever <tag>fever rest"))
        assertEquals("", Constant.getTags("#fever without markup"))
        assertArrayEquals(arrayOf("fever", "cough"), Constant.breakString("#x <tag>fever,cough rest", ","))
        assertArrayEquals(arrayOf<String>(), Constant.breakString("#x no markup", ","))

        val photo = File(context.filesDir, "photo.jpg")
        // The file does not have to exist; the Uri is a plain file Uri and the type comes from the
        // .jpg name.
        val open = Constant.getOpenFileIntent(photo)
        assertEquals(Uri.fromFile(photo), open.data)
        assertEquals("image/*", open.type)

        // This stream yields one byte and then throws, and CopyStream must let the IOException
        // reach the caller.
        val failing = object : java.io.InputStream() {
            var sent = false
            override fun read(): Int = if (sent) throw java.io.IOException("link dropped") else { sent = true; 'a'.code }
        }
        assertThrows(java.io.IOException::class.java) { Constant.CopyStream(failing, java.io.ByteArrayOutputStream()) }
    }

    @Test
    fun unreadCountersFollowTheModeAndSettingsBadgeRules() {
        // The counters use a new instance, separate from the application, so they start at zero.
        assertSame(context, GlobalApplicationClass.getInstance())
        val app = GlobalApplicationClass()
        // Each call returns the new count, and each mode keeps its own counter. The first two
        // increases go to customer mode; after the switch the other counter reaches 1 and then 1 -
        // 3 = -2; back in customer mode 2 - 2 = 0.
        assertEquals(1, app.increaseOneNotification())
        assertEquals(2, app.increaseOneNotification())
        app.setCustomerMode(false)
        assertEquals(1, app.increaseOneNotification())
        assertEquals(-2, app.decreaseNotification(3))
        app.setCustomerMode(true)
        assertEquals(0, app.decreaseNotification(2))
        // The chat count also goes below zero, 1 - 2 = -1, until resetChatCount sets it to 0.
        assertEquals(1, app.increaseOneChat())
        assertEquals(-1, app.decreaseChat(2))
        app.resetChatCount()
        assertEquals(0, app.getUnread_chat_count())

        // When unverified, the badge is 2 whatever the argument. When verified, 5 gives 6 even
        // when repeated, and after INSTALLEDAPPVERSION changes the same call gives 5.
        Prefs.writeString(context, Prefs.IS_USER_VERIFIED, "0")
        GlobalClass.setSettingsUnreadNotification(context, 5)
        assertEquals(2, GlobalClass.settingsUnreadNotification)
        Prefs.writeString(context, Prefs.IS_USER_VERIFIED, "1")
        GlobalClass.setSettingsUnreadNotification(context, 5)
        GlobalClass.setSettingsUnreadNotification(context, 5)
        assertEquals(6, GlobalClass.settingsUnreadNotification)
        Prefs.writeString(context, Prefs.INSTALLEDAPPVERSION, "2")
        GlobalClass.setSettingsUnreadNotification(context, 5)
        assertEquals(5, GlobalClass.settingsUnreadNotification)
    }

    @Test
    fun fileHelpersCopyContentNameFilesAndClearTheCache() {
        val uri = Uri.parse("content://com.example.docs/42")
        shadowOf(context.contentResolver).registerInputStream(uri, ByteArrayInputStream("report body".toByteArray()))
        val dest = File(context.filesDir, "copy.txt")
        // The resolver returns the registered stream for this Uri, so exactly its bytes reach
        // dest.
        FileUtils.copyFileStream(dest, uri, context)
        assertEquals("report body", dest.readText())

        // For a content Uri the name comes from the cursor's DISPLAY_NAME column; for a file Uri
        // it is the last path segment.
        val names = RoboCursor().apply {
            setColumnNames(listOf(OpenableColumns.DISPLAY_NAME))
            setResults(arrayOf(arrayOf<Any>("visitors.pdf")))
        }
        shadowOf(context.contentResolver).setCursor(uri, names)
        assertEquals("visitors.pdf", FileUtils.getFileName(uri, context))
        assertEquals("c.pdf", FileUtils.getFileName(Uri.parse("file:///a/b/c.pdf"), context))

        val cache = FileCache(context)
        val cached = cache.getFile("http://pictures.example/1.jpg")
        // Cache files are named by the URL's hashCode in decimal, so equal URLs share one file,
        // and clear deletes what was written there.
        assertEquals("http://pictures.example/1.jpg".hashCode().toString(), cached.name)
        cached.writeText("picture")
        cache.clear()
        assertFalse(cached.exists())
    }

    @Test
    fun spinnerRowsShowItemsWithTheFirstRowColoured() {
        val parent = FrameLayout(context)
        // Row 0 is coloured colorPrimary by default, and the five-argument constructor replaces
        // that colour, here with colorAccent.
        val plain = SpinnerAdapter(context, R.layout.item_spinner, arrayOf("Select User", "Asha Rao"))
        val first = plain.getView(0, null, parent) as TextView
        assertEquals("Select User", first.text.toString())
        assertEquals(context.getColor(R.color.colorPrimary), first.currentTextColor)
        assertEquals("Asha Rao", (plain.getDropDownView(1, null, parent) as TextView).text.toString())

        val coloured = SpinnerAdapter(context, R.layout.item_spinner, arrayOf("Select User"), android.view.View.TEXT_ALIGNMENT_CENTER, R.color.colorAccent)
        val row = coloured.getView(0, null, parent) as TextView
        assertEquals(context.getColor(R.color.colorAccent), row.currentTextColor)
        assertEquals("Select User", row.text.toString())
    }
}
