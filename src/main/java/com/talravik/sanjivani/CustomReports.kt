/*
 * Shows either scan reports or suspected-person reports for a date range the user picks, loading
 * each from the server with a Volley POST and listing the rows in a RecyclerView. In onCreate the
 * list is set up with an empty ReportAdapter and the two date buttons are wired up; admin users
 * (uType "A") also get a spinner filled by getUsers. Choosing the end date stores endDate and, two
 * seconds later, calls getSuspectedData or getReport based on the "type" extra. Those requests
 * read the shared startDate, endDate and selectedUserDeviceId fields, so the start date and user
 * should be chosen before the end date.
 */
package com.talravik.sanjivani

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.request.StringRequest
import com.talravik.sanjivani.adapters.ReportAdapter
import com.talravik.sanjivani.adapters.SuspectedScanAdapter
import com.talravik.sanjivani.base.ApiStrings
import com.talravik.sanjivani.base.Constant
import com.talravik.sanjivani.base.CustomProgressDialog
import com.talravik.sanjivani.base.GlobalClass
import com.talravik.sanjivani.base.MySingleton
import com.talravik.sanjivani.beans.ReportData
import com.talravik.sanjivani.beans.UserBean
import com.talravik.sanjivani.datetimepicker.DateTimeWheel.DateWheel.DatePickerPopWin
import es.dmoral.toasty.Toasty
import kotlinx.android.synthetic.main.activity_customreports.*
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.Calendar

/**
 * Implements OnItemSelectedListener so the user spinner can report its selection back to this
 * activity through onItemSelected.
 */
class CustomReports : AppCompatActivity(),AdapterView.OnItemSelectedListener {

    /**
     * Shown when each request starts and dismissed in that request's success, JSON-error and error
     * handlers.
     */
    private lateinit var customProgressDialog: CustomProgressDialog
    /**
     * Starts empty for the first ReportAdapter and is replaced with a new list when a scan report
     * arrives.
     */
    var list= ArrayList<ReportData>()
    /**
     * Both dates stay empty until picked and are then held as zero-padded "dd/mon/year" text, for
     * example "05/03/2021". They are sent to the server exactly as stored.
     */
    var startDate = ""
    var endDate = ""
    /**
     * Device id sent for admin users; it stays 0 until the spinner reports a selection.
     */
    private var selectedUserDeviceId=0
    /**
     * Holds the spinner's users with a "Select User" placeholder at index 0, so spinner positions
     * are also indexes into this list.
     */
    private var ulist= ArrayList<UserBean>()


    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_customreports)

        customProgressDialog = CustomProgressDialog(this, R.drawable.ic_loading)

        setSupportActionBar(findViewById(R.id.toolbar))

        // Only "s" changes the title; every other value keeps the default toolbar title.
        if (intent.hasExtra("type")){
            if (intent.getStringExtra("type").equals("s")){
                toolbar.title = "Suspected Persons"
            }
        }

        rvreports.layoutManager = LinearLayoutManager(this)
        // New adapters replace this one after each response instead of this list being updated in
        // place.
        rvreports.adapter = ReportAdapter(this, list)

        // Column headings stay hidden until a scan report is requested.
        ll_heads.visibility = View.GONE

        btn_start_date.setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View?) {
                openDatePickerDialog(false)
            }

        })

        btn_end_date.setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View?) {
                openDatePickerDialog(true)
            }
        })

        // Only admins choose whose device to report on; other users always send their own
        // ioTDeviceId.
        if (GlobalClass.currentUser.uType == "A"){
            sp_choose_user.visibility = View.VISIBLE
            getUsers()
        }else{
            sp_choose_user.visibility = View.GONE
        }
    }

    /**
     * Home goes back; every item, handled or not, reports true.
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
     * Opens Date Picker Dialog
     */
    private fun openDatePickerDialog(type:Boolean) {
        // Here true means the end date and false the start date, for both the title and the branch
        // below.
        var title = if (type) "Choose End Date" else "Choose Start Date"

        DatePickerPopWin.Builder(
            this@CustomReports,
            object : DatePickerPopWin.OnDatePickedListener {
                override fun onDatePickCompleted(
                    year: Int,
                    month: Int,
                    day: Int,
                    dateChoosen: String
                ) {

                    Log.v("testTime", "$year--$month--$day--$dateChoosen")

                    // Picking the start date only stores it; no request is sent until the end date
                    // is picked.
                    if (type.not()) {
                        // Pads a one-digit month with a leading zero: 7 becomes "07", while 12
                        // stays "12". The day below is padded the same way.
                        var mon =
                            if (month.toString().length == 1) "0$month" else month.toString()
                        var dd =
                            if (day.toString().length == 1) "0$day" else day.toString()
                        startDate= "$dd/$mon/$year"

                        // The button shows the picker's own dateChoosen text, while startDate
                        // keeps the padded form used for the request.
                        btn_start_date.text = "Start Date $dateChoosen"
                    } else {
                        var mon =
                            if (month.toString().length == 1) "0$month" else month.toString()
                        var dd =
                            if (day.toString().length == 1) "0$day" else day.toString()
                        endDate= "$dd/$mon/$year"
                        btn_end_date.text = "End Date $dateChoosen"

                        rvreports.visibility = View.VISIBLE
                        // Waits 2000 ms on the current thread's looper before choosing a request.
                        // The fields read by the request's getParams are already set at this
                        // point.
                        Handler().postDelayed(object:Runnable{
                            override fun run() {
                                // "s" loads suspected data with headings hidden, "c" or no extra
                                // loads the scan report with headings shown, and any other value
                                // sends nothing.
                                if (intent.hasExtra("type")){
                                    if (intent.getStringExtra("type").equals("s")){
                                        getSuspectedData()
                                        ll_heads.visibility = View.GONE
                                    }else if (intent.getStringExtra("type").equals("c")){
                                        ll_heads.visibility = View.VISIBLE
                                        getReport()
                                    }
                                }else{
                                    ll_heads.visibility = View.VISIBLE
                                    getReport()
                                }
                            }
                        },2000)
                    }
                }
            }).textConfirm("Done") //text of confirm button
            .textCancel("Cancel") //text of cancel button
            .btnTextSize(16) // button text size
            .viewTextSize(25) // pick view text size
            .colorCancel(Color.parseColor("#999999")) //color of cancel button
            .colorConfirm(Color.parseColor("#009900")) //color of confirm button
            .minYear(2020) //min year in loop
            .maxYear(Calendar.getInstance().get(Calendar.YEAR)) // max year in loop
            .setTitle(
                title
            )
            .dateChose(Constant.getCurrentDate()) // date chose when init popwindow
            .build()
            .showPopWin(this@CustomReports)
    }

    /**
     * Loads the company's users for the admin spinner, adds the placeholder entry, and only then
     * attaches this activity as the spinner's listener.
     */
    private fun getUsers() {
        customProgressDialog.show()

        val postRequest: StringRequest = object :
            StringRequest(
                Method.POST, ApiStrings.BASE_URL + "GetUserForAdmin",
                Response.Listener { response ->
                    try {
                        customProgressDialog.dismiss()
                        Log.v("savescan",response)

                        val jsonObjectMain = JSONObject(response)

                        list = ArrayList()
                        // Only checks that the status key exists, not what it holds.
                        if (jsonObjectMain.has(ApiStrings.status)) {
                            // "data" comes back as a string that is parsed again into a JSONArray.
                            ulist = Constant.parseUsers(JSONArray(jsonObjectMain.getString("data")))

                            val user = UserBean()
                            user.uName = "Select User"

                            // Putting the placeholder at index 0 keeps spinner positions equal to
                            // ulist indexes, which onItemSelected depends on.
                            ulist.add(0,user)

                            // Creating adapter for spinner
                            val dataAdapter = ArrayAdapter(this@CustomReports,android.R.layout.simple_spinner_item, ulist)

                            // Drop down layout style - list view with radio button
                            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

                            // attaching data adapter to spinner
                            sp_choose_user.adapter = dataAdapter

                            // listening for user selection
                            sp_choose_user.onItemSelectedListener = this@CustomReports
                        }

                        // The message toast is shown whether or not status was present; a missing
                        // "message" key throws a JSONException, which the catch below handles.
                        Toasty.success(this@CustomReports, jsonObjectMain.getString("message")).show()

                    } catch (e: JSONException) {
                        e.printStackTrace()
                        customProgressDialog.dismiss()
                    }
                },
                Response.ErrorListener {
                        // Network or server failures are shown as the raw error text.
                        error -> //This code is executed if there is an error.

                            Toast.makeText(this@CustomReports, error.toString(), Toast.LENGTH_SHORT).show()
                        customProgressDialog.dismiss()
                })
        {
            // Sent as form fields: the current user's company id and user id.
            override fun getParams(): Map<String, String> {
                val MyData: MutableMap<String, String> = HashMap()

                MyData["strCompanyid"] = "${GlobalClass.currentUser.companyid}" //Add the data you'd like to send to the server.
                MyData["userid"]= "${GlobalClass.currentUser.id}"

                Log.d("params", MyData.toString())
                return MyData
            }
            // No extra headers are added.
            override fun getHeaders(): Map<String, String> {
                val headers =
                    HashMap<String, String>()
                return headers
            }
        }

        // 3000 ms initial timeout with up to three retries and a backoff multiplier of 1.0.
        val socketTimeout = 3000
        val policy: RetryPolicy = DefaultRetryPolicy(socketTimeout, 3, 1.0f)
        postRequest.retryPolicy = policy
        // Caching is turned off so a repeated request always goes to the server.
        postRequest.setShouldCache(false)
        MySingleton.getInstance(this).addToRequestQueue(postRequest)
    }

    /**
     * Fetches suspected-person rows for the chosen range and shows them with SuspectedScanAdapter
     * in place of the current adapter.
     */
    fun getSuspectedData(){
        customProgressDialog.show()

        val postRequest: StringRequest = object :
            StringRequest(
                Method.POST, ApiStrings.BASE_URL + "GetSuspectedReport",
                Response.Listener { response ->
                    try {
                        customProgressDialog.dismiss()
                        Log.v("savescan",response)

                        val jsonObjectMain = JSONObject(response)

                        if (jsonObjectMain.has(ApiStrings.status)) {
                            // This local list shadows the field, so the list field is left as it
                            // was.
                            val list = Constant.parseSuspected(JSONArray(jsonObjectMain.getString("data")))

                            rvreports.adapter = SuspectedScanAdapter(this@CustomReports, list)

                        }

                        Toasty.success(this@CustomReports, jsonObjectMain.getString("message")).show()

                    } catch (e: JSONException) {
                        e.printStackTrace()
                        customProgressDialog.dismiss()
                    }
                },
                Response.ErrorListener {
                        error -> //This code is executed if there is an error.

                    Toast.makeText(this@CustomReports, error.toString(), Toast.LENGTH_SHORT).show()
                    customProgressDialog.dismiss()
                })
        {
            override fun getParams(): Map<String, String> {
                val MyData: MutableMap<String, String> = HashMap()

                MyData["strFromDate"] = startDate //Add the data you'd like to send to the server
                MyData["strToDate"]= endDate
                MyData["strCompanyid"]= "${GlobalClass.currentUser.companyid}"
                // Admins send the device picked in the spinner (0 if none has been reported), and
                // other users send their own device.
                if (GlobalClass.currentUser.uType == "A") {
                    MyData["strDeviceId"] = "$selectedUserDeviceId"
                }else{
                    MyData["strDeviceId"] = "${GlobalClass.currentUser.ioTDeviceId}"
                }

                Log.d("params", MyData.toString())
                return MyData
            }
            override fun getHeaders(): Map<String, String> {
                val headers =
                    HashMap<String, String>()
                return headers
            }
        }

        val socketTimeout = 3000
        val policy: RetryPolicy = DefaultRetryPolicy(socketTimeout, 3, 1.0f)
        postRequest.retryPolicy = policy
        postRequest.setShouldCache(false)
        MySingleton.getInstance(this).addToRequestQueue(postRequest)
    }

    /**
     * Fetches scan report rows for the chosen range, stores them in the list field and shows them
     * with a new ReportAdapter.
     */
    fun getReport(){
        customProgressDialog.show()

        val postRequest: StringRequest = object :
            StringRequest(
                Method.POST, ApiStrings.BASE_URL + "GetScanReport",
                Response.Listener { response ->
                    try {
                        customProgressDialog.dismiss()
                        Log.v("savescan",response)

                        val jsonObjectMain = JSONObject(response)

                        // The field is cleared first, but the adapter is only swapped when status
                        // is present, so without status the screen keeps its earlier rows.
                        list = ArrayList()
                        if (jsonObjectMain.has(ApiStrings.status)) {
                            list = Constant.parseReport(JSONArray(jsonObjectMain.getString("data")))

                            rvreports.adapter = ReportAdapter(this@CustomReports, list)

                        }

                        Toasty.success(this@CustomReports, jsonObjectMain.getString("message")).show()

                    } catch (e: JSONException) {
                        e.printStackTrace()
                        customProgressDialog.dismiss()
                    }
                },
                Response.ErrorListener {
                        error -> //This code is executed if there is an error.

                    Toast.makeText(this@CustomReports, error.toString(), Toast.LENGTH_SHORT).show()
                    customProgressDialog.dismiss()
                })
        {
            // Same body as getSuspectedData: both dates, company id, and the device id chosen by
            // user type.
            override fun getParams(): Map<String, String> {
                val MyData: MutableMap<String, String> = HashMap()

                MyData["strFromDate"] = startDate //Add the data you'd like to send to the server
                MyData["strToDate"]= endDate
                MyData["strCompanyid"]= "${GlobalClass.currentUser.companyid}"
                if (GlobalClass.currentUser.uType == "A") {
                    MyData["strDeviceId"] = "$selectedUserDeviceId"
                }else{
                    MyData["strDeviceId"] = "${GlobalClass.currentUser.ioTDeviceId}"
                }

                Log.d("params", MyData.toString())
                return MyData
            }
            override fun getHeaders(): Map<String, String> {
                val headers =
                    HashMap<String, String>()
                return headers
            }
        }

        val socketTimeout = 3000
        val policy: RetryPolicy = DefaultRetryPolicy(socketTimeout, 3, 1.0f)
        postRequest.retryPolicy = policy
        postRequest.setShouldCache(false)
        MySingleton.getInstance(this).addToRequestQueue(postRequest)
    }

    /**
     * Looks up the user by spinner position, which works because ulist and the spinner adapter
     * share the same order. Choosing the placeholder sets its ioTDeviceId as the device to report
     * on.
     */
    override fun onItemSelected(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        val selectedUser = this.ulist[position]
        this.selectedUserDeviceId = selectedUser.ioTDeviceId

    }

    /**
     * Left empty, so the last selected device id stays in use.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {

    }
}
