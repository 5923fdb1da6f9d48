/*
 * Collects a suspected person's details on one screen and posts them to the server. The user fills
 * in name, mobile and age, picks a gender, toggles symptom and condition buttons, answers three
 * yes/no questions in a horizontal list, and takes a photo. The photo is saved to the app's
 * external cache, rotated by its EXIF orientation for display, and uploaded to Cloudinary, and the
 * returned secure URL is kept in cloudImageUrl. Submitting runs validated, which needs that URL,
 * and then saveSuspectedData. That method builds form parameters from the fields, the symps and
 * suffs lists and the question answers, and closes the screen when the server reports success.
 */
package com.talravik.sanjivani

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.exifinterface.media.ExifInterface
import androidx.loader.content.CursorLoader
import androidx.recyclerview.widget.LinearLayoutManager

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.request.StringRequest
import com.cloudinary.android.MediaManager
import com.cloudinary.android.callback.ErrorInfo
import com.cloudinary.android.callback.UploadCallback
import com.cloudinary.android.policy.GlobalUploadPolicy
import com.cloudinary.android.policy.UploadPolicy
import com.google.android.material.textfield.TextInputEditText
import com.talravik.sanjivani.adapters.QuestionsAdapter
import com.talravik.sanjivani.base.ApiStrings
import com.talravik.sanjivani.base.CustomProgressDialog
import com.talravik.sanjivani.base.CustomRecyclerView
import com.talravik.sanjivani.base.GlobalClass
import com.talravik.sanjivani.base.MySingleton
import com.talravik.sanjivani.beans.QuestionModel

import es.dmoral.toasty.Toasty

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import org.json.JSONException
import org.json.JSONObject

/**
 * Serves as its own click listener for the symptom and condition buttons and as a CompoundButton
 * listener. The selected look of each button and the contents of symps and suffs are kept in step
 * through these callbacks.
 */
class SuspectedPerson: AppCompatActivity(), CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    /**
     * Shown during the photo upload and during the save request, and dismissed by their callbacks.
     * Because it is cancelable, the user can also close it before either finishes.
     */
    lateinit var customProgressDialog: CustomProgressDialog
    var qaskedcount: Int = 0
    /**
     * Set from each camera or gallery result before it is shown in iv_photo. Because it is
     * lateinit, reading it before the first result throws.
     */
    lateinit var rotatedImage: Bitmap

    private var selectedGender = "Male"
    /**
     * Uri of the current image. takePhotoFromCamera sets it to a new cache file, and
     * onActivityResult replaces it with the saved or picked image's path before EXIF is read from
     * that path.
     */
    private var fileUri: Uri = Uri.EMPTY
    /**
     * Absolute path of the last file that getOutputMediaFile created, with a "file:" prefix.
     */
    private var mCurrentPhotoPath: String = ""

    /**
     * Request codes that onActivityResult uses to tell a gallery pick (1) from a camera capture
     * (2).
     */
    private val GALLERY: Int = 1
    private val CAMERA: Int = 2

    /**
     * The three questions built in setUpQuestions. This is the list handed to the
     * QuestionsAdapter.
     */
    val questions = arrayListOf<QuestionModel>()
    /**
     * Holds the same QuestionModel objects as questions, so getParams reads whatever answers those
     * objects carry at submit time. getParams indexes 0 to 2, so setUpQuestions must have run
     * first.
     */
    var aquestions = arrayListOf<QuestionModel>()


    /**
     * Secure URL from the last finished upload. validated refuses to submit while it is empty.
     */
    private var cloudImageUrl = ""
    /**
     * Labels of the selected symptom buttons (symps) and condition buttons (suffs), in the order
     * they were added. getParams joins each list into one comma-separated string.
     */
    var symps = arrayListOf<String>()
    var suffs = arrayListOf<String>()

    /**
     * Wires up the screen. It asks for the camera permission if it is missing, builds the question
     * list and registers the listeners. A tap on the photo goes straight to the camera, and the
     * submit button sends data only after validated passes.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_suspected)
        customProgressDialog = CustomProgressDialog(this, R.drawable.ic_loading)
        customProgressDialog.setCancelable(true)

        // The toolbar becomes the action bar, so taps on its items reach onOptionsItemSelected.
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        // Starts the permission request when the camera is not yet granted;
        // onRequestPermissionsResult handles the user's answer.
        checkPermissions()
        findViewById<Button>(R.id.btn_update_profile_detail).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (validated()) {
                    saveSuspectedData()
                }
            }
        })
        findViewById<ImageView>(R.id.iv_photo).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                takePhotoFromCamera()
            }
        })
        setUpQuestions()

        // Keeps the chosen radio button's label as the gender sent to the server. If the user
        // never changes the choice, Male is sent.
        findViewById<RadioGroup>(R.id.rg_sex).setOnCheckedChangeListener(object :
            RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                val radio = findViewById<RadioButton>(checkedId)
                selectedGender = radio.text.toString()
            }
        })
        // Every toggle button uses this activity's onClick. The first four are symptoms and the
        // last five are pre-existing conditions, and cb_noa and cb_noas are the none options that
        // clear their group.
        findViewById<AppCompatButton>(R.id.cb_cough).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.cb_fever).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.cb_dib).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.cb_noa).setOnClickListener(this)

        findViewById<AppCompatButton>(R.id.cb_noas).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.cb_diabeties).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.cb_hypertension).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.cb_lungdisease).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.cb_heartdisease).setOnClickListener(this)

    }

    /**
     * Checks the fields in order and stops at the first failure, focusing that field and showing
     * its error. The name must be non-empty, the mobile at least 10 characters, the age 1 to 4
     * characters, and a photo URL must exist. For example, a mobile of 98765 has 5 characters and
     * fails, so the age is never checked.
     */
    private fun validated(): Boolean {
        return if (findViewById<TextInputEditText>(R.id.et_name).text.toString().isEmpty()) {
            findViewById<TextInputEditText>(R.id.et_name).requestFocus()
            findViewById<TextInputEditText>(R.id.et_name).error = "Please fill Name"
            false
        } else if (findViewById<TextInputEditText>(R.id.et_mobile_number).text.toString().length < 10) {
            findViewById<TextInputEditText>(R.id.et_mobile_number).requestFocus()
            findViewById<TextInputEditText>(R.id.et_mobile_number).error = "Please fill correct Mobile Number"
            false
        } else if (findViewById<TextInputEditText>(R.id.et_age).text.toString().isEmpty() || findViewById<TextInputEditText>(R.id.et_age).text.toString().length > 4) {
            findViewById<TextInputEditText>(R.id.et_age).requestFocus()
            findViewById<TextInputEditText>(R.id.et_age).error = "Please fill correct Age"
            false
        } else if (cloudImageUrl.isEmpty()) {
            Toasty.warning(this, "Please take Photo").show()
            false
        } else {
            true
        }
    }

    /**
     * Posts the form to BASE_URL plus SaveSuspectedData through the queue from MySingleton. The
     * progress dialog stays up until a response or an error arrives. A JSON status of true closes
     * the screen, while a false status, a network error or a body that is not JSON leaves the user
     * on the form to try again.
     */
    private fun saveSuspectedData() {
        customProgressDialog.show()
        val stringRequest = object : StringRequest(Request.Method.POST, ApiStrings.BASE_URL.plus("SaveSuspectedData"),
                Response.Listener<String> { response ->
                    try {
                        customProgressDialog.dismiss()
                        Log.v("savescan", response)
                        val jsonObject = JSONObject(response)
                        (if (jsonObject.optBoolean(ApiStrings.status)) Toasty.success(this@SuspectedPerson, jsonObject.getString("message"))
                        else Toasty.error(this@SuspectedPerson, jsonObject.getString("message"))).show()
                            // The message is read before this check. If "message" is missing,
                            // getString throws, the catch below runs, and the screen stays open.
                            // The screen only closes when the status says the record was saved.
                            if(jsonObject.optBoolean(ApiStrings.status)){
                                finish()
                            }

                    } catch (e: JSONException) {
                        e.printStackTrace()
                        customProgressDialog.dismiss()
                    }
                },
                Response.ErrorListener { error ->
                    Toast.makeText(this@SuspectedPerson, error.toString(), Toast.LENGTH_SHORT).show()
                    customProgressDialog.dismiss()
                }) {
            // Volley calls this when it sends the request, so it reads the fields as they are at
            // that moment.
            override fun getParams(): Map<String, String> {
                val params: MutableMap<String, String> = java.util.HashMap()

                params["strName"] = findViewById<TextInputEditText>(R.id.et_name).text.toString()
                params["strAge"] = findViewById<TextInputEditText>(R.id.et_age).text.toString()
                // Transgender is sent as Other. The field itself is overwritten, so any later send
                // from this screen also uses Other.
                if (selectedGender.toLowerCase() == "transgender") {
                    selectedGender = "Other"
                }
                params["strGender"] = selectedGender
                params["strMobile"] = findViewById<TextInputEditText>(R.id.et_mobile_number).text.toString()
                params["strPicurl"] = cloudImageUrl


                // Each new item goes in front, so the string lists items newest first. For
                // example, symps of Fever, Cough, Dib gives Fever, then Cough,Fever, then
                // Dib,Cough,Fever. An empty list is sent as an empty value.
                var symString = ""
                var suffString = ""

                var j = 0
                for (s in symps) {
                    if (j == 0) {
                        symString = s
                    } else {
                        symString = "$s,$symString"
                    }
                    j++
                }

                // Joins the condition labels the same way, newest first.
                var i = 0
                for (s in suffs) {
                    if (i == 0) {
                        suffString = s
                    } else {
                        suffString = "$s,$suffString"
                    }
                    i++
                }
                params["strSymptoms"] = symString
                params["strSuffering"] = suffString

                // Each question's key, such as str14days, becomes the parameter name, and its
                // answer becomes the value.
                params[aquestions[0].key] = aquestions[0].answer
                params[aquestions[1].key] = aquestions[1].answer
                params[aquestions[2].key] = aquestions[2].answer

                // Company and device ids come from the current user held in GlobalClass. The
                // temperature is taken from the launching intent's temp extra.
                params["strCompanyid"] = GlobalClass.currentUser.companyid.toString()
                params["strIoTDeviceId"] = GlobalClass.currentUser.ioTDeviceId.toString()
                params["strTemp"] = intent.getStringExtra("temp")

                Log.d("params", params.toString())
                return params
            }

            // Asks for a JSON response, which the success listener parses.
            override fun getHeaders(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap()
                params["Accept"] = "application/json"
                return params
            }
        }
        // The attempt waits 3000 ms and is not retried, since a resent POST would save the
        // person again.
        stringRequest.retryPolicy = DefaultRetryPolicy(
                3000, 0, 1.0f)
        // Caching is off, so each submit reaches the server.
        stringRequest.setShouldCache(false)
        // Sending happens asynchronously; the listeners above report the outcome and dismiss the
        // dialog.
        MySingleton.getInstance(this).addToRequestQueue(stringRequest)

    }

    /**
     * Builds three yes/no questions, each with qtype 1 and its own parameter key. It shows them in
     * a horizontal list and copies their references into aquestions for getParams.
     */
    private fun setUpQuestions() {

        val travelQuestion = QuestionModel()
        travelQuestion.question = "Have you travelled internationally in last 14 days."
        travelQuestion.qtype = 1
        travelQuestion.key = "str14days"
        val travelOptions = arrayListOf<String>()
        travelOptions.add("Yes")
        travelOptions.add("No")
        travelQuestion.options = travelOptions
        questions.add(travelQuestion)

        val contactQuestion = QuestionModel()
        contactQuestion.question = "Have you interacted or lived with any Covid 19 Positive tested person."
        contactQuestion.qtype = 1
        contactQuestion.key = "strinteractwithcovid"
        val contactOptions = arrayListOf<String>()
        contactOptions.add("Yes")
        contactOptions.add("No")
        contactQuestion.options = contactOptions
        questions.add(contactQuestion)

        val healthWorkerQuestion = QuestionModel()
        healthWorkerQuestion.question = "Are you a health worker and have examined any Covid 19 confirmed case without proper protective gear "
        healthWorkerQuestion.qtype = 1
        healthWorkerQuestion.key = "strhealthworker"
        val healthWorkerOptions = arrayListOf<String>()
        healthWorkerOptions.add("Yes")
        healthWorkerOptions.add("No")
        healthWorkerQuestion.options = healthWorkerOptions
        questions.add(healthWorkerQuestion)


        // The horizontal layout places the questions side by side, and scrollToNext moves between
        // them.
        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        findViewById<CustomRecyclerView>(R.id.rv_ques).layoutManager = manager
        aquestions.addAll(questions)

        findViewById<CustomRecyclerView>(R.id.rv_ques).adapter = QuestionsAdapter(this, questions)

    }

    /**
     * Returns false as soon as one listed permission is missing. Below Android 6.0, or with a null
     * context, it returns true without checking, because runtime permissions start at that
     * version.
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
     * Request code that matches the permission answer back to requestPermissions.
     */
    var MY_REQUEST_CODE = 123
    var PERMISSIONS = arrayOf(
            Manifest.permission.CAMERA
    )

    /**
     * Returns true when the camera is already granted. Otherwise it starts the request and returns
     * false at once, before the user answers.
     */
    private fun checkPermissions(): Boolean {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED
        ) {
            return true
        } else {
            requestPermissions()
        }
        return false
    }

    /**
     * Asks for the camera permission alone, under MY_REQUEST_CODE.
     */
    private fun requestPermissions() {
        ActivityCompat.requestPermissions(
                this, arrayOf(
                Manifest.permission.CAMERA),
                MY_REQUEST_CODE
        )
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            // An empty grantResults means the request was interrupted, and nothing is done. A
            // denial asks again, unless the user chose not to be asked again.
            MY_REQUEST_CODE -> if (grantResults.isNotEmpty()) {
                // Index 0 is the camera, the only permission that was requested.
                val cameraGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED
                if (!cameraGranted && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                    requestPermissions()
                }
            }
        }
    }

    /**
     * Returns a new bitmap turned clockwise by degree and recycles img, so the caller must use
     * only the returned bitmap afterward. A turn of 90 or 270 swaps width and height; for example,
     * 640x480 becomes 480x640.
     */
    private fun rotateImage(img: Bitmap, degree: Int): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(degree.toFloat())
        val rotatedImg = Bitmap.createBitmap(img, 0, 0, img.width, img.height, matrix, true)
        img.recycle()
        return rotatedImg
    }

    /**
     * Reads the EXIF orientation from the file at the uri's path and turns the bitmap upright; for
     * example, ROTATE_90 gives a 90 degree turn. A missing path, a normal tag or any other tag
     * returns img unchanged. Only the displayed bitmap is turned, and the file that gets uploaded
     * keeps its original bytes.
     */
    private fun rotateImageIfRequired(img: Bitmap, selectedImage: Uri): Bitmap {
        val ei: ExifInterface? = selectedImage.path?.let { ExifInterface(it) }
        val orientation: Int? = ei?.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)

        return when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> rotateImage(img, 90)
            ExifInterface.ORIENTATION_ROTATE_180 -> rotateImage(img, 180)
            ExifInterface.ORIENTATION_ROTATE_270 -> rotateImage(img, 270)
            else -> img
        }
    }

    /**
     * Offers a single choice, and item 0 opens the camera.
     */
    private fun showPictureDialog() {
        val pictureDialog = AlertDialog.Builder(this)
        pictureDialog.setTitle("Select Action")

        val pictureDialogItems = arrayOf("Capture Photo from Camera")

        pictureDialog.setItems(pictureDialogItems) { dialog, which ->
            when (which) {
                0 -> takePhotoFromCamera()
            }
        }
        pictureDialog.show()
    }


    /**
     * Opens the system picker over external images. The result arrives in onActivityResult under
     * the GALLERY code.
     */
    private fun choosePhotoFromGallary() {
        val galleryIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        startActivityForResult(galleryIntent, GALLERY)
    }

    private fun getOutputMediaFileUri(): Uri {

        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(this@SuspectedPerson, "com.talravik.sanjivani.provider", getOutputMediaFile()!!)
        } else {
            Uri.fromFile(getOutputMediaFile())
        }
    }

    /**
     * Creates a fresh cache file and keeps its uri in fileUri, then opens the camera under the
     * CAMERA code. onActivityResult takes the photo from the result's data extra.
     */
    private fun takePhotoFromCamera() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        fileUri = getOutputMediaFileUri()
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        startActivityForResult(intent, CAMERA)
    }

    /**
     * Returns a new empty file named IMG_ plus a timestamp with a .jpg ending, in the Madhyam
     * folder of the external cache, and creates the folder first if needed. The timestamp only
     * changes once per second, so a second call within the same second returns the existing file
     * without updating mCurrentPhotoPath. A null result means the folder or the file could not be
     * created.
     */
    private fun getOutputMediaFile(): File? {
        val mediaStorageDir = File(getExternalCacheDir(), "Madhyam")
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("Hello Camera", "Oops! Failed creating  directory")
                return null
            }
        }
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        try {
            val mediaFile = File(mediaStorageDir.path + File.separator + "IMG_" + timeStamp + ".jpg")

            if (!mediaFile.exists()) {
                if (mediaFile.createNewFile()) {
                    mCurrentPhotoPath = "file:" + mediaFile.absolutePath
                    Log.d("mCurrentPhotoPath", mCurrentPhotoPath)

                } else {
                    return null
                }
            }
            return mediaFile
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * After loading, both image sources are handled the same way: the bitmap is rotated for
     * display, the file is uploaded and the bitmap is shown. Results whose data intent is null are
     * ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == GALLERY) {
            if (data != null) {
                val contentURI = data.data
                try {
                    // The picked image is decoded first. getPath then maps its content uri to a
                    // file path, so that EXIF can be read and the file uploaded.
                    val originalBitmap = MediaStore.Images.Media.getBitmap(contentResolver, contentURI)

                    val imagePath = data.data?.let { getPath(it) }
                    fileUri = Uri.parse(imagePath)
                    rotatedImage = rotateImageIfRequired(originalBitmap, fileUri)
                    uploadFile(File(fileUri.path))

                    Toast.makeText(this@SuspectedPerson, "Image Chosen!", Toast.LENGTH_SHORT).show()
                    findViewById<ImageView>(R.id.iv_photo).setImageBitmap(rotatedImage)
                } catch (e: IOException) {
                    e.printStackTrace()
                    Toast.makeText(this@SuspectedPerson, "Failed!", Toast.LENGTH_SHORT).show()
                }

            }

        } else if (requestCode == CAMERA) {
            if (data != null) {
                // The camera returns a small bitmap in the data extra. It is written to the cache
                // as a JPEG so that there is a file to upload and to read EXIF from.
                val thumbnail = data.extras!!.get("data") as Bitmap
                val imagePath = saveImage(thumbnail)

                fileUri = Uri.fromFile(File(imagePath))
                rotatedImage = rotateImageIfRequired(thumbnail, fileUri)
                uploadFile(File(imagePath))
                findViewById<ImageView>(R.id.iv_photo).setImageBitmap(rotatedImage)
            }

        }
    }

    /**
     * The home item acts as back. Every item is reported as handled, because the method returns
     * true.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }
        }
        return true
    }

    /**
     * Compresses the bitmap to JPEG at quality 90 and writes it to the Madhyam cache folder, using
     * the current time in milliseconds as the name, then asks the media scanner to index it. It
     * returns the absolute path, or an empty path if writing fails.
     */
    private fun saveImage(myBitmap: Bitmap): String {
        val bytes = ByteArrayOutputStream()
        myBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes)
        val mediaStorageDir = File(getExternalCacheDir(), "Madhyam")
        Log.d("fee", mediaStorageDir.toString())
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs()
        }
        try {
            Log.d("heel", mediaStorageDir.toString())
            val f = File(mediaStorageDir, Calendar.getInstance().timeInMillis.toString() + ".jpg")
            f.createNewFile()
            val fo = FileOutputStream(f)
            fo.write(bytes.toByteArray())
            MediaScannerConnection.scanFile(this, arrayOf(f.path), arrayOf("image/jpeg"), null)
            fo.close()
            Log.d("TAG", "File Saved::--->" + f.absolutePath)
            return f.absolutePath
        } catch (e1: IOException) {
            e1.printStackTrace()
        }
        return ""
    }

    /**
     * Looks up the DATA column for the content uri to get a file path. Called directly like this,
     * loadInBackground runs the query on the calling thread. The final !! throws when no cursor or
     * no path comes back.
     */
    private fun getPath(contentUri: Uri): String {
        val proj = arrayOf(MediaStore.Images.Media.DATA)
        val loader = CursorLoader(
                applicationContext, contentUri, proj,
                null, null, null
        )
        val cursor = loader.loadInBackground()
        val column_index = cursor?.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
        cursor?.moveToFirst()
        val result = column_index?.let { cursor?.getString(it) }
        cursor?.close()
        return result!!
    }

    /**
     * Smoothly scrolls the question list to the item at pos.
     */
    fun scrollToNext(pos: Int) {
        findViewById<CustomRecyclerView>(R.id.rv_ques).smoothScrollToPosition(pos)
    }

    /**
     * Sends the file to Cloudinary as an unsigned image upload with the suspected preset, and
     * keeps the progress dialog up until success or error. The callbacks run later, so
     * cloudImageUrl is filled only once onSuccess fires.
     */
    private fun uploadFile(file: File) {
        customProgressDialog.show()
        // The previous photo's URL is dropped, so only this upload can satisfy validation.
        cloudImageUrl = ""
        // The policy applies to MediaManager as a whole: up to 4 uploads at a time, on any network
        // type.
        MediaManager.get().setGlobalUploadPolicy(GlobalUploadPolicy.Builder()
                .maxConcurrentRequests(4)
                .networkPolicy(UploadPolicy.NetworkType.ANY)
                .build())

        MediaManager.get().upload(file.absolutePath)
                .unsigned("suspected") // unsigned upload preset
                .option("resource_type", "image")
                .callback(object : UploadCallback {
                    // Only reports the reason; the progress dialog stays shown.
                    override fun onReschedule(requestId: String?, error: ErrorInfo?) {
                        Toast.makeText(this@SuspectedPerson, error.toString(), Toast.LENGTH_LONG).show()

                    }

                    // secure_url becomes the value getParams sends as strPicurl and makes
                    // validated pass.
                    override fun onSuccess(requestId: String?, resultData: Map<*, *>?) {
                        Log.e("res", resultData.toString())
                        customProgressDialog.dismiss()
                        cloudImageUrl = resultData?.get("secure_url").toString()
                    }

                    override fun onProgress(requestId: String?, bytes: Long, totalBytes: Long) {

                    }

                    override fun onError(requestId: String?, error: ErrorInfo?) {
                        customProgressDialog.dismiss()
                        Toast.makeText(this@SuspectedPerson, error.toString(), Toast.LENGTH_LONG).show()

                    }

                    override fun onStart(requestId: String?) {

                    }
                }).dispatch()
    }

    /**
     * Updates symps or suffs from a checked state, chosen by the view id. It adds a label when the
     * button is checked and removes one matching entry when it is unchecked.
     */
    override fun onCheckedChanged(view: CompoundButton?, isChecked: Boolean) {
        when (view?.id) {
            // The symptom branches add and remove the label of the button that changed.
            R.id.cb_fever -> {
                if (isChecked) {
                    symps.add(findViewById<AppCompatButton>(R.id.cb_fever).text.toString())
                } else {
                    symps.remove(findViewById<AppCompatButton>(R.id.cb_fever).text.toString())
                }

            }
            R.id.cb_cough -> {
                if (isChecked) {
                    symps.add(findViewById<AppCompatButton>(R.id.cb_cough).text.toString())
                } else {
                    symps.remove(findViewById<AppCompatButton>(R.id.cb_cough).text.toString())
                }
            }

            R.id.cb_hypertension -> {
                if (isChecked) {
                    suffs.add(findViewById<AppCompatButton>(R.id.cb_diabeties).text.toString())
                } else {
                    suffs.remove(findViewById<AppCompatButton>(R.id.cb_diabeties).text.toString())
                }

            }
            R.id.cb_diabeties -> {
                if (isChecked) {
                    suffs.add(findViewById<AppCompatButton>(R.id.cb_diabeties).text.toString())
                } else {
                    suffs.remove(findViewById<AppCompatButton>(R.id.cb_diabeties).text.toString())
                }

            }
            R.id.cb_lungdisease -> {
                if (isChecked) {
                    suffs.add(findViewById<AppCompatButton>(R.id.cb_diabeties).text.toString())
                } else {
                    suffs.remove(findViewById<AppCompatButton>(R.id.cb_diabeties).text.toString())
                }

            }
            R.id.cb_heartdisease -> {
                if (isChecked) {
                    suffs.add(findViewById<AppCompatButton>(R.id.cb_diabeties).text.toString())
                } else {
                    suffs.remove(findViewById<AppCompatButton>(R.id.cb_diabeties).text.toString())
                }

            }

            R.id.cb_dib -> {
                if (isChecked) {
                    symps.add(findViewById<AppCompatButton>(R.id.cb_dib).text.toString())
                } else {
                    symps.remove(findViewById<AppCompatButton>(R.id.cb_dib).text.toString())
                }
            }
        }

    }

    /**
     * Treats each toggle button as a chip. A tap flips its selected flag, white text marks it as
     * selected and black as unselected, and its label is added to or removed from symps or suffs
     * to match. Picking any symptom turns off cb_noa, and picking any condition turns off cb_noas.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.cb_fever -> {
                // The flag is flipped before it is tested, so the branch below sees the new state:
                // the first tap selects and adds, and the second deselects and removes.
                // ArrayList.remove drops only the first equal label, which keeps one entry for
                // each selected button.
                findViewById<AppCompatButton>(R.id.cb_fever).isSelected = !findViewById<AppCompatButton>(R.id.cb_fever).isSelected
                if (findViewById<AppCompatButton>(R.id.cb_fever).isSelected) {
                    findViewById<AppCompatButton>(R.id.cb_noa).isSelected = false
                    findViewById<AppCompatButton>(R.id.cb_noa).setTextColor(Color.BLACK)
                    findViewById<AppCompatButton>(R.id.cb_fever).setTextColor(Color.WHITE)
                    symps.add(findViewById<AppCompatButton>(R.id.cb_fever).text.toString())
                } else {
                    symps.remove(findViewById<AppCompatButton>(R.id.cb_fever).text.toString())
                    findViewById<AppCompatButton>(R.id.cb_fever).setTextColor(Color.BLACK)
                }

            }
            R.id.cb_cough -> {
                findViewById<AppCompatButton>(R.id.cb_cough).isSelected = !findViewById<AppCompatButton>(R.id.cb_cough).isSelected

                if (findViewById<AppCompatButton>(R.id.cb_cough).isSelected) {
                    findViewById<AppCompatButton>(R.id.cb_noa).isSelected = false
                    findViewById<AppCompatButton>(R.id.cb_noa).setTextColor(Color.BLACK)
                    findViewById<AppCompatButton>(R.id.cb_cough).setTextColor(Color.WHITE)
                    symps.add(findViewById<AppCompatButton>(R.id.cb_cough).text.toString())
                } else {
                    symps.remove(findViewById<AppCompatButton>(R.id.cb_cough).text.toString())
                    findViewById<AppCompatButton>(R.id.cb_cough).setTextColor(Color.BLACK)
                }

            }
            // None option for symptoms. Tapping it while off replaces symps with an empty list and
            // deselects fever, cough and dib. Tapping it while on only turns it off, and symps
            // stays empty until a symptom is picked.
            R.id.cb_noa -> {
                if (findViewById<AppCompatButton>(R.id.cb_noa).isSelected) {
                    findViewById<AppCompatButton>(R.id.cb_noa).isSelected = false
                    findViewById<AppCompatButton>(R.id.cb_noa).setTextColor(Color.BLACK)

                } else {
                    // A new empty list replaces the old one; for example, symps of Fever, Cough
                    // becomes empty, and getParams sends an empty value.
                    symps = arrayListOf()
                    findViewById<AppCompatButton>(R.id.cb_fever).isSelected = false
                    findViewById<AppCompatButton>(R.id.cb_cough).setTextColor(Color.BLACK)
                    findViewById<AppCompatButton>(R.id.cb_dib).setTextColor(Color.BLACK)
                    findViewById<AppCompatButton>(R.id.cb_fever).setTextColor(Color.BLACK)

                    findViewById<AppCompatButton>(R.id.cb_dib).isSelected = false
                    findViewById<AppCompatButton>(R.id.cb_cough).isSelected = false
                    findViewById<AppCompatButton>(R.id.cb_noa).isSelected = true
                    findViewById<AppCompatButton>(R.id.cb_noa).setTextColor(Color.WHITE)

                }
            }

            // The same none option for the condition buttons and suffs: turning it on empties
            // suffs and deselects all four conditions.
            R.id.cb_noas -> {
                if (findViewById<AppCompatButton>(R.id.cb_noas).isSelected) {
                    findViewById<AppCompatButton>(R.id.cb_noas).isSelected = false
                    findViewById<AppCompatButton>(R.id.cb_noas).setTextColor(Color.BLACK)

                } else {
                    suffs = arrayListOf()
                    findViewById<AppCompatButton>(R.id.cb_hypertension).setTextColor(Color.BLACK)
                    findViewById<AppCompatButton>(R.id.cb_heartdisease).setTextColor(Color.BLACK)
                    findViewById<AppCompatButton>(R.id.cb_lungdisease).setTextColor(Color.BLACK)
                    findViewById<AppCompatButton>(R.id.cb_diabeties).setTextColor(Color.BLACK)

                    findViewById<AppCompatButton>(R.id.cb_hypertension).isSelected = false
                    findViewById<AppCompatButton>(R.id.cb_diabeties).isSelected = false
                    findViewById<AppCompatButton>(R.id.cb_lungdisease).isSelected = false
                    findViewById<AppCompatButton>(R.id.cb_heartdisease).isSelected = false
                    findViewById<AppCompatButton>(R.id.cb_noas).setTextColor(Color.WHITE)
                    findViewById<AppCompatButton>(R.id.cb_noas).isSelected = true

                }
            }
            // Each condition follows the symptom pattern. It flips its flag, turns off cb_noas
            // when selected, and adds or removes its own label in suffs.
            R.id.cb_diabeties -> {
                findViewById<AppCompatButton>(R.id.cb_diabeties).isSelected = !findViewById<AppCompatButton>(R.id.cb_diabeties).isSelected
                if (findViewById<AppCompatButton>(R.id.cb_diabeties).isSelected) {
                    findViewById<AppCompatButton>(R.id.cb_noas).isSelected = false
                    findViewById<AppCompatButton>(R.id.cb_noas).setTextColor(Color.BLACK)
                    findViewById<AppCompatButton>(R.id.cb_diabeties).setTextColor(Color.WHITE)

                    suffs.add(findViewById<AppCompatButton>(R.id.cb_diabeties).text.toString())

                } else {
                    suffs.remove(findViewById<AppCompatButton>(R.id.cb_diabeties).text.toString())
                    findViewById<AppCompatButton>(R.id.cb_diabeties).setTextColor(Color.BLACK)
                }
            }

            R.id.cb_hypertension -> {

                findViewById<AppCompatButton>(R.id.cb_hypertension).isSelected = !findViewById<AppCompatButton>(R.id.cb_hypertension).isSelected
                if (findViewById<AppCompatButton>(R.id.cb_hypertension).isSelected) {
                    findViewById<AppCompatButton>(R.id.cb_noas).isSelected = false
                    findViewById<AppCompatButton>(R.id.cb_noas).setTextColor(Color.BLACK)
                    findViewById<AppCompatButton>(R.id.cb_hypertension).setTextColor(Color.WHITE)
                    suffs.add(findViewById<AppCompatButton>(R.id.cb_hypertension).text.toString())

                } else {
                    suffs.remove(findViewById<AppCompatButton>(R.id.cb_hypertension).text.toString())
                    findViewById<AppCompatButton>(R.id.cb_hypertension).setTextColor(Color.BLACK)
                }
            }
            R.id.cb_lungdisease -> {
                findViewById<AppCompatButton>(R.id.cb_lungdisease).isSelected = !findViewById<AppCompatButton>(R.id.cb_lungdisease).isSelected
                if (findViewById<AppCompatButton>(R.id.cb_lungdisease).isSelected) {
                    findViewById<AppCompatButton>(R.id.cb_noas).isSelected = false
                    findViewById<AppCompatButton>(R.id.cb_noas).setTextColor(Color.BLACK)
                    findViewById<AppCompatButton>(R.id.cb_lungdisease).setTextColor(Color.WHITE)
                    suffs.add(findViewById<AppCompatButton>(R.id.cb_lungdisease).text.toString())

                } else {
                    suffs.remove(findViewById<AppCompatButton>(R.id.cb_lungdisease).text.toString())
                    findViewById<AppCompatButton>(R.id.cb_lungdisease).setTextColor(Color.BLACK)
                }
            }
            R.id.cb_heartdisease -> {
                findViewById<AppCompatButton>(R.id.cb_heartdisease).isSelected = !findViewById<AppCompatButton>(R.id.cb_heartdisease).isSelected
                if (findViewById<AppCompatButton>(R.id.cb_heartdisease).isSelected) {
                    findViewById<AppCompatButton>(R.id.cb_noas).isSelected = false
                    findViewById<AppCompatButton>(R.id.cb_noas).setTextColor(Color.BLACK)
                    suffs.add(findViewById<AppCompatButton>(R.id.cb_heartdisease).text.toString())
                    findViewById<AppCompatButton>(R.id.cb_heartdisease).setTextColor(Color.WHITE)
                } else {
                    suffs.remove(findViewById<AppCompatButton>(R.id.cb_heartdisease).text.toString())
                    findViewById<AppCompatButton>(R.id.cb_heartdisease).setTextColor(Color.BLACK)

                }
            }

            R.id.cb_dib -> {

                findViewById<AppCompatButton>(R.id.cb_dib).isSelected = !findViewById<AppCompatButton>(R.id.cb_dib).isSelected
                if (findViewById<AppCompatButton>(R.id.cb_dib).isSelected) {
                    findViewById<AppCompatButton>(R.id.cb_noa).isSelected = false
                    findViewById<AppCompatButton>(R.id.cb_noa).setTextColor(Color.BLACK)

                    symps.add(findViewById<AppCompatButton>(R.id.cb_dib).text.toString())
                    findViewById<AppCompatButton>(R.id.cb_dib).setTextColor(Color.WHITE)

                } else {
                    symps.remove(findViewById<AppCompatButton>(R.id.cb_dib).text.toString())
                    findViewById<AppCompatButton>(R.id.cb_dib).setTextColor(Color.BLACK)
                }
            }

        }

    }


}
