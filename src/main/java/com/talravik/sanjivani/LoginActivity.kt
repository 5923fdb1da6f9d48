/*
 * Signs a user in with a username and password and, on success, stores the returned user data and
 * opens MyProfile. Either the keyboard's done action or the submit button validates the fields,
 * saves the typed username in Prefs and calls userLogin, which posts the credentials as form
 * fields through the shared Volley queue. responselistener parses the JSON reply: it stores the
 * data array and the login and admin flags in Prefs, rebuilds GlobalClass.currentUser, then
 * finishes this screen. Network errors and server rejections only show a toast, leaving the user
 * here to retry.
 */
package com.talravik.sanjivani

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.request.StringRequest
import com.talravik.sanjivani.base.ApiStrings
import com.talravik.sanjivani.base.CustomProgressDialog
import com.talravik.sanjivani.base.GlobalClass
import com.talravik.sanjivani.base.MySingleton
import com.talravik.sanjivani.base.Prefs

import es.dmoral.toasty.Toasty

import java.util.HashMap

import kotlinx.android.synthetic.main.activity_login.*

import org.json.JSONException
import org.json.JSONObject

class LoginActivity : AppCompatActivity() {
    lateinit var customProgressDialog: CustomProgressDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        customProgressDialog = CustomProgressDialog(this, R.drawable.ic_loading)
        tie_password_login.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the done key with both fields filled triggers login. Otherwise returning
                // false lets the system handle the key normally, and no warning is shown on this
                // path.
                if (actionId == EditorInfo.IME_ACTION_DONE && validateFields()) {
                    // The username is saved before the request, so it stays stored even if the
                    // login fails.
                    Prefs.writeString(
                        this@LoginActivity,
                        Prefs.USEREMAIL,
                        tie_username_login.text.toString()
                    )
                    userLogin()
                    return true;
                }
                return false;
            }
        })
        btn_submit_login.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (validateFields()) {
                    Prefs.writeString(
                        this@LoginActivity,
                        Prefs.USEREMAIL,
                        tie_username_login.text.toString()
                    )
                    userLogin()
                } else {
                    Toasty.warning(this@LoginActivity, "Please fill all fields").show()
                }
            }
        })

    }

    private fun userLogin() {
        val loginRequest: StringRequest = object : StringRequest(
            Method.POST,
            ApiStrings.BASE_URL + "UserLogin",
            responselistener,
            Response.ErrorListener { error ->
                Toast.makeText(this@LoginActivity, "" + error.toString(), Toast.LENGTH_SHORT).show()
            }) {
            override fun getParams(): Map<String, String> {
                val params = HashMap<String, String>()
                //Add the parameter to send here:
                params["strUsername"] = tie_username_login.text.toString()
                params["strPassword"] = tie_password_login.text.toString()
                // Subtracting the key logs a copy of the map without the password, while the
                // returned map still carries it to the server.
                Log.d("params", (params - "strPassword").toString())
                return params
            }

            override fun getHeaders(): Map<String, String> {
                val headers: MutableMap<String, String> = HashMap()
                // Asks the server for a JSON reply, which responselistener parses.
                headers["Accept"] = "application/json"
                return headers
            }
        }
        var socketTimeout = 3000
        var policy = DefaultRetryPolicy(socketTimeout, 3, 1f)
        loginRequest.retryPolicy = policy
        // No caching, so a stored reply is never replayed for new credentials.
        loginRequest.setShouldCache(false);
        MySingleton.getInstance(this).addToRequestQueue(loginRequest)
    }

    private val responselistener = Response.Listener<String> { response: String? ->// response
        try {
            // This flag is reset on every reply, successful or not, before any parsing.
            Prefs.writeBoolean(this@LoginActivity, Prefs.profileUpdatedAfterLogin, false)
            Log.v("userLogin", response.toString())
            val responsejson = JSONObject(response)

            // optBoolean yields false when status is missing, which sends the reply to the error
            // branch.
            if (responsejson.optBoolean(ApiStrings.status)) {
                Toasty.success(this@LoginActivity, responsejson.getString(ApiStrings.message)).show()
                // optString returns a default instead of throwing when data is missing, so the
                // check below simply fails in that case.
                val alldata = responsejson.optString(ApiStrings.data)
                 // Only array-shaped data counts as a login. For any other value the success toast
                 // still shows, but the user stays on this screen.
                 if (alldata.startsWith("[")  ) {
                    Prefs.writeString(
                        this@LoginActivity,
                        Prefs.loginjson,
                        responsejson.getString(ApiStrings.data)
                    )
                     Prefs.writeBoolean(this@LoginActivity,Prefs.IS_LOGIN,true)
                     // Runs only after the reply data and login flag are stored. The uType of the
                     // resulting user decides the admin flag below.
                     GlobalClass.setCurrentUser(this@LoginActivity)
                     // Only exactly "A" marks an admin. Any other value clears the flag, so a
                     // previous admin login does not carry over.
                     if (GlobalClass.currentUser.uType =="A"){
                         Prefs.writeBoolean(this@LoginActivity,Prefs.isAdmin,true)

                     }else{
                         Prefs.writeBoolean(this@LoginActivity,Prefs.isAdmin,false)
                     }
                    startActivity(Intent(this@LoginActivity, MyProfile::class.java))
                    // Finishing removes login from the back stack, so pressing back from MyProfile
                    // does not return here.
                    finish()
                }
            } else {
                Toasty.error(this@LoginActivity, responsejson.getString(ApiStrings.message)).show()
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            Toasty.error(this@LoginActivity, e.message.toString()).show()
        }
    }

    /**
     * Both fields must be non-empty; whitespace-only input passes because the text is not trimmed.
     */
    private fun validateFields() : Boolean{
        var isValid = true;
        isValid = if (tie_password_login.text.toString() == "" || tie_username_login.text.toString() == "") false else true
        return isValid;
    }

}
