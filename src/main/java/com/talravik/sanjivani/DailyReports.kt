/*
 * Loads today's scan report from the server and shows it in a RecyclerView. onCreate binds list to
 * an adapter, then getReport posts a form request through the shared Volley queue from MySingleton
 * while the progress dialog shows. The JSON reply reaches responselistener, which replaces list,
 * installs a fresh adapter and toasts the server message. errorListener toasts network failures,
 * and both paths dismiss the dialog.
 */
package com.talravik.sanjivani

import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.error.VolleyError
import com.android.volley.request.StringRequest
import com.talravik.sanjivani.adapters.ReportAdapter
import com.talravik.sanjivani.base.ApiStrings
import com.talravik.sanjivani.base.Constant
import com.talravik.sanjivani.base.CustomProgressDialog
import com.talravik.sanjivani.base.GlobalClass
import com.talravik.sanjivani.base.MySingleton
import com.talravik.sanjivani.beans.ReportData

import es.dmoral.toasty.Toasty

import java.util.HashMap

import kotlinx.android.synthetic.main.activity_dailyreports.*

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class DailyReports : AppCompatActivity() {

    /**
     * Rows shown by the adapter; it starts empty so the screen renders before the reply arrives,
     * and it is replaced by a new list on success.
     */
    var list: ArrayList<ReportData> = ArrayList<ReportData>()
    private var startDate: String = ""
    private var endDate: String = ""
    private lateinit var customProgressDialog: CustomProgressDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dailyreports)
        customProgressDialog = CustomProgressDialog(this, R.drawable.ic_loading)
        setSupportActionBar(findViewById(R.id.toolbar))
        rvreports.layoutManager = LinearLayoutManager(this)
        rvreports.adapter = ReportAdapter(this, list)

        // The request runs on every creation, including when the activity is recreated after a
        // configuration change such as rotation.
        getReport()


    }

    private fun getReport() {
        // Shown here and dismissed in whichever listener Volley calls back.
        customProgressDialog.show()
        val reportRequest: StringRequest = object : StringRequest(
            Method.POST,
            ApiStrings.BASE_URL + "GetScanReport",
            responselistener,
            errorListener
        ) {
            override fun getParams(): Map<String, String> {
                val params = HashMap<String, String>()
                //Add the parameter to send here:
                params["strFromDate"] = Constant.getCurrentDate("dd/MM/yyyy")
                params["strToDate"] = Constant.getCurrentDate("dd/MM/yyyy")
                // GlobalClass.currentUser must already hold the signed-in user, since its fields
                // are read when Volley builds the request body.
                params["strCompanyid"] = GlobalClass.currentUser.companyid.toString()
                params["strDeviceId"] = GlobalClass.currentUser.ioTDeviceId.toString()
                params["userid"] = GlobalClass.currentUser.id.toString()
                Log.d("params", params.toString())
                return params
            }

            override fun getHeaders(): Map<String, String> {
                val headers: MutableMap<String, String> = HashMap()
                return headers
            }
        }
        var socketTimeout = 3000
        // 3000 ms initial timeout, up to 3 retries, backoff multiplier 1.
        var policy = DefaultRetryPolicy(socketTimeout, 3, 1f)
        reportRequest.retryPolicy = policy
        // Caching is off, so each visit fetches fresh data instead of a stored reply.
        reportRequest.setShouldCache(false);
        MySingleton.getInstance(this).addToRequestQueue(reportRequest)
    }

    private val responselistener = Response.Listener<String> { response: String? ->// response
        try {
            // Dismissed before parsing, so a malformed reply cannot leave the dialog up.
            customProgressDialog.dismiss()
            Log.v("savescan", response.toString())
            val responsejson = JSONObject(response)

            // Rows are replaced only when the status key is present and true. A toast follows in
            // every case: optBoolean treats a missing status as false and shows the message as an
            // error, and a missing message key throws into the catch.
            if (responsejson.has(ApiStrings.status) && responsejson.getBoolean("status")) {

                list = Constant.parseReport(JSONArray(responsejson.getString("data")))
                // A new adapter is needed because reassigning list does not change the reference
                // held by the adapter built in onCreate.
                findViewById<RecyclerView>(R.id.rvreports).adapter = ReportAdapter(this,list);


            }
            (if (responsejson.optBoolean(ApiStrings.status)) Toasty.success(this, responsejson.getString("message"))
            else Toasty.error(this, responsejson.getString("message"))).show()
        } catch (e: JSONException) {
            e.printStackTrace()
            customProgressDialog.dismiss()
            Toasty.error(this, e.message.toString()).show()
        }
    }
    /**
     * Network or HTTP failures, including exhausted retries, show the error text and close the
     * dialog, leaving list unchanged.
     */
    private val errorListener = Response.ErrorListener { error: VolleyError? ->
        Toast.makeText(this, "" + error.toString(), Toast.LENGTH_SHORT).show()
        customProgressDialog.dismiss()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Only the toolbar's up button is handled, but every item is reported as consumed.
            android.R.id.home -> onBackPressed()
        }
        return true
    }
}
