/*
 * Exercises the suspected-person form: its field checks in order, the camera permission, saving
 * against a refusing or slow server, the question lists and the symptom and illness chips. One
 * test follows the full path from a thermometer reading through photo capture, the scheduled
 * upload and submit. Most tests open the form through openForm, with a stored login for device 102
 * and a temp of 99.0. Several tests skip the photo by writing cloudImageUrl through reflection.
 * Saved rows are read back with todaysRows.
 */
package com.talravik.sanjivani

import android.Manifest
import android.app.Activity
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.provider.MediaStore
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton

import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView

import com.evernote.android.job.v21.PlatformJobService
import com.google.android.material.textfield.TextInputEditText
import com.sun.net.httpserver.HttpServer
import com.talravik.sanjivani.adapters.QuestionsAdapter
import com.talravik.sanjivani.base.ApiStrings
import com.talravik.sanjivani.base.CustomRecyclerView
import com.talravik.sanjivani.beans.QuestionModel

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.Executors
import java.net.URL

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SuspectedPersonTest : ThermometerSupport() {

    /**
     * The camera flag is passed on to grantBluetooth. With false, the form asks for CAMERA when it
     * opens, which the refusal test checks.
     */
    private fun openForm(camera: Boolean = true): SuspectedPerson {
        grantBluetooth(camera)
        storeLogin(user(deviceId = 102), profileUpdated = true)
        return Robolectric.buildActivity(SuspectedPerson::class.java, Intent().putExtra("temp", "99.0")).setup().get()
    }

    private fun fill(form: SuspectedPerson, name: String, mobile: String, age: String) {
        form.findViewById<TextInputEditText>(R.id.et_name).setText(name)
        form.findViewById<TextInputEditText>(R.id.et_mobile_number).setText(mobile)
        form.findViewById<TextInputEditText>(R.id.et_age).setText(age)
    }

    private fun submit(form: SuspectedPerson) = form.findViewById<Button>(R.id.btn_update_profile_detail).performClick()

    /**
     * Returns the field's error text, or null when none is set.
     */
    private fun error(form: SuspectedPerson, id: Int) = form.findViewById<TextInputEditText>(id).error?.toString()

    /**
     * Checks run in a fixed order: name, mobile, age, then photo. Each submit reports only the
     * first failure. A five-digit mobile fails while ten digits pass, and an age of 12345 fails
     * while 41 passes.
     */
    @Test
    fun eachMissingFieldStopsTheSubmitWithItsMessage() {
        val form = openForm()
        submit(form)
        assertEquals("Please fill Name", error(form, R.id.et_name))
        fill(form, "Vikram Das", "98111", "")
        submit(form)
        assertEquals("Please fill correct Mobile Number", error(form, R.id.et_mobile_number))
        fill(form, "Vikram Das", "9811111111", "")
        submit(form)
        assertEquals("Please fill correct Age", error(form, R.id.et_age))
        // Clearing the age error first proves that the next submit sets it anew for 12345 instead
        // of leaving the earlier one in place.
        form.findViewById<TextInputEditText>(R.id.et_age).error = null
        fill(form, "Vikram Das", "9811111111", "12345")
        submit(form)
        assertEquals("Please fill correct Age", error(form, R.id.et_age))
        fill(form, "Vikram Das", "9811111111", "41")
        submit(form)
        assertEquals("Please take Photo", ShadowToast.getTextOfLatestToast())
        assertFalse(form.isFinishing)
    }

    @Test
    fun cameraRefusedForGoodIsNotAskedForAgain() {
        val form = openForm(camera = false)
        val asked = shadowOf(form).lastRequestedPermission
        assertArrayEquals(arrayOf(Manifest.permission.CAMERA), asked.requestedPermissions)
        // A denial must not lead to a second request, so the last request stays the same object.
        form.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertSame(asked, shadowOf(form).lastRequestedPermission)
    }

    @Test
    fun aRefusedOrSlowSaveKeepsTheFormAndIsSentOnce() {
        val hits = java.util.concurrent.atomic.AtomicInteger()
        var delay = 0L
        // Port 0 lets the system choose a free port. Every request is counted, waits for the
        // current delay and gets a false status with a message.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            hits.incrementAndGet()
            Thread.sleep(delay)
            val body = "{\"status\":false,\"message\":\"Mobile number already registered\"}".toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.executor = Executors.newCachedThreadPool()
        server.start()
        try {
            ApiStrings.BASE_URL = "http://127.0.0.1:" + server.address.port + "/"
            val form = openForm()
            // Setting the uploaded picture's URL directly skips the photo check, so the submit
            // reaches the server.
            SuspectedPerson::class.java.getDeclaredField("cloudImageUrl").apply { isAccessible = true }.set(form, "http://pictures.example/1.jpg")
            fill(form, "Vikram Das", "9811111111", "41")
            submit(form)
            // The server's message is shown as a toast, and the form stays open because the status
            // is false.
            assertTrue(waitUntil { ShadowToast.getTextOfLatestToast() == "Mobile number already registered" })
            assertFalse(form.isFinishing)

            hits.set(0)
            // A 3.5 s reply delay makes the app give up with a TimeoutError. The extra half second
            // leaves room for any resend, and the count must still be one.
            delay = 3500
            submit(form)
            assertTrue(waitUntil { ShadowToast.getTextOfLatestToast().contains("TimeoutError") })
            Thread.sleep(500)
            assertEquals(1, hits.get())
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun choiceAndOpenQuestionsRecordTheAnswerAndLeaveTheList() {
        val form = openForm()
        // The two questions, of types 2 and 3, are handed straight to a fresh adapter.
        val choice = QuestionModel("Where did you travel?", 2, "strplace")
        val open = QuestionModel("Which city?", 3, "strcity")
        val questions = form.findViewById<CustomRecyclerView>(R.id.rv_ques)
        questions.adapter = QuestionsAdapter(form, arrayListOf(choice, open))
        layOut(questions)
        // Clicking the second radio button records "1" and removes the question, leaving one item.
        questions.getChildAt(0).findViewById<RadioButton>(R.id.rb2).performClick()
        assertEquals("1", choice.answer)
        assertEquals(1, questions.adapter!!.itemCount)
        // The list has changed, so it is laid out again, and the open question is now the first
        // child.
        layOut(questions)
        questions.getChildAt(0).findViewById<EditText>(R.id.et_ans).setText("Pune")
        questions.getChildAt(0).findViewById<Button>(R.id.btn_submit).performClick()
        assertEquals("Pune", open.answer)
        assertEquals(0, questions.adapter!!.itemCount)
    }

    @Test
    fun chipsToggleNoneClearsAndQuestionsRecordTheirAnswers() {
        startService()
        val form = openForm()
        fun chip(id: Int) = form.findViewById<AppCompatButton>(id)
        // A selected chip turns white. cb_noa clears symps and deselects every symptom chip.
        chip(R.id.cb_fever).performClick()
        chip(R.id.cb_dib).performClick()
        assertTrue(chip(R.id.cb_fever).isSelected)
        assertEquals(Color.WHITE, chip(R.id.cb_fever).currentTextColor)
        chip(R.id.cb_noa).performClick()
        assertTrue(form.symps.isEmpty())
        assertFalse(chip(R.id.cb_fever).isSelected || chip(R.id.cb_dib).isSelected)
        // Picking a symptom deselects cb_noa, and a second click on a chip removes it again. symps
        // keeps click order: Fever, then Cough.
        chip(R.id.cb_fever).performClick()
        chip(R.id.cb_cough).performClick()
        chip(R.id.cb_dib).performClick()
        chip(R.id.cb_dib).performClick()
        assertFalse(chip(R.id.cb_noa).isSelected)
        assertEquals(listOf("Fever", "Cough"), form.symps)

        // cb_noas does the same for the illness chips, after which two illnesses are chosen.
        chip(R.id.cb_diabeties).performClick()
        chip(R.id.cb_noas).performClick()
        assertTrue(form.suffs.isEmpty())
        chip(R.id.cb_lungdisease).performClick()
        chip(R.id.cb_heartdisease).performClick()

        val questions = form.findViewById<CustomRecyclerView>(R.id.rv_ques)
        layOut(questions)
        assertEquals(listOf("Yes", "No"), form.aquestions[0].options)
        // The clicks go to children laid out once, with no further layout. The three clicked
        // questions end with answers 0, 1 and 2. Two questions remain in the adapter, and three
        // have been asked.
        questions.getChildAt(0).findViewById<Button>(R.id.btn_yes).performClick()
        // A changed answer stays with its own question.
        questions.getChildAt(0).findViewById<Button>(R.id.btn_no).performClick()
        questions.getChildAt(1).findViewById<Button>(R.id.btn_yes).performClick()
        questions.getChildAt(2).findViewById<Button>(R.id.btn_yes).performClick()
        questions.getChildAt(2).findViewById<Button>(R.id.btn_notsure).performClick()
        assertEquals(listOf("0", "1", "2"), form.aquestions.map { it.answer })
        assertEquals(2, questions.adapter!!.itemCount)
        assertEquals(3, form.qaskedcount)

        // The photo upload has its own test; here the form only needs an uploaded picture's URL.
        SuspectedPerson::class.java.getDeclaredField("cloudImageUrl").apply { isAccessible = true }.set(form, "http://pictures.example/1.jpg")
        fill(form, "Vikram Das", "9811111111", "41")
        submit(form)
        assertTrue(waitUntil { form.isFinishing })
        // The saved row lists symptoms and illnesses as Cough,Fever and Heart Disease,Lung
        // Disease, not in click order. Two question answers appear as the two booleans checked
        // below.
        val saved = todaysRows("GetSuspectedReport").single()
        assertEquals("Cough,Fever", saved.getString("symptoms"))
        assertEquals("Heart Disease,Lung Disease", saved.getString("suffering"))
        assertFalse(saved.getBoolean("int14days"))
        assertTrue(saved.getBoolean("interactwithcovid"))
    }

    /** Starts the upload job the way the system's job scheduler would. */
    private fun runScheduledJobs() {
        // Waits until the app has scheduled at least one job.
        val scheduler = context.getSystemService(JobScheduler::class.java)
        assertTrue(waitUntil { scheduler.allPendingJobs.isNotEmpty() })
        for (job in scheduler.allPendingJobs) {
            // JobParameters has no public constructor, so the 13-argument one is called by
            // reflection. It gets the job's id and both extras, with the other fields left null or
            // false.
            val params = JobParameters::class.java.constructors.first { it.parameterCount == 13 }
                .newInstance(null, null, job.id, job.extras, job.transientExtras, null, 0, false, false, false, null, null, null) as JobParameters
            // The job is cancelled in the scheduler before PlatformJobService is started on it
            // directly.
            scheduler.cancel(job.id)
            Robolectric.buildService(PlatformJobService::class.java).create().get().onStartJob(params)
        }
    }

    @Test
    fun readingOpensTheFormWhosePhotoIsUploadedAndSubmitted() {
        val service = startService()
        openMain(camera = false)
        connect()
        // The device sends a reading, which appears as the first row of the main screen's list.
        deviceSends("*VA990#")
        val readings = main.findViewById<RecyclerView>(R.id.rvreports)
        layOut(main.window.decorView)
        // Without camera permission, a row click asks for it first. Once it is granted, the form
        // is started with temp 99.0, and a later click starts the form straight away.
        readings.getChildAt(0).performClick()
        val asked = shadowOf(main).lastRequestedPermission
        assertArrayEquals(arrayOf(Manifest.permission.CAMERA), asked.requestedPermissions)
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA)
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(SuspectedPerson::class.java.name, opened.component!!.className)
        assertEquals("99.0", opened.getStringExtra("temp"))
        readings.getChildAt(0).performClick()
        assertEquals(SuspectedPerson::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        val form = Robolectric.buildActivity(SuspectedPerson::class.java, opened).setup().get()
        form.findViewById<ImageView>(R.id.iv_photo).performClick()
        // The photo tap starts the image-capture intent for a result. A 64 by 48 blue thumbnail
        // comes back in the data extra.
        val camera = shadowOf(form).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        val thumbnail = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
        shadowOf(form).receiveResult(camera.intent, Activity.RESULT_OK, Intent().putExtra("data", thumbnail))
        // The thumbnail is written as a non-empty jpg under the Madhyam cache folder. 0xFF is the
        // first byte of a JPEG file's start marker.
        val saved = File(form.externalCacheDir, "Madhyam").listFiles()!!.single { it.name.endsWith(".jpg") && it.length() > 0 }
        assertEquals(0xFF.toByte(), saved.readBytes()[0])
        assertNotNull(form.findViewById<ImageView>(R.id.iv_photo).drawable)

        // Running the scheduled job shows the progress dialog, and the test waits for it to close
        // before submitting.
        runScheduledJobs()
        fill(form, "Vikram Das", "9811111111", "41")
        val progress = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        assertTrue(progress.isShowing)
        assertTrue(waitUntil { !progress.isShowing })
        submit(form)
        assertTrue(waitUntil { form.isFinishing })
        val person = todaysRows("GetSuspectedReport").single()
        assertEquals("99.0", person.getString("Temp"))
        assertEquals("Vikram Das", person.getString("name"))
        // The stored picture URL lies under the replacement's upload prefix, and fetching it
        // returns exactly the saved file's bytes.
        assertTrue(person.getString("picurl").startsWith(service.uploadPrefix + "/files/sanjivani/image/upload/"))
        assertArrayEquals(saved.readBytes(), URL(person.getString("picurl")).readBytes())
    }
}
