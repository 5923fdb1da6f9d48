/*
 * Runs the home screen of a Bluetooth thermometer console. It discovers nearby devices whose names
 * start with "HC", opens an RFCOMM socket to the one passed to bconnect, and parses the device's
 * framed text into scan counts, temperature readings, thresholds and a unit number. Bytes flow
 * from ConnectedThread through mHandler, on the main thread, into parseThermoResult, which updates
 * views, GlobalClass and templist, and may post readings to the server with Volley. Commands go
 * back through writeData, from the reset and settings paths and from settingsReceiver. btSocket is
 * the shared gate: reset, settings and admin queries act only once it is set.
 */
package com.talravik.sanjivani.ui.home

import android.Manifest
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.SystemClock
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.bumptech.glide.Glide
import com.github.clans.fab.FloatingActionButton
import com.github.clans.fab.FloatingActionMenu
import com.shashank.sony.fancygifdialoglib.FancyGifDialog
import com.shashank.sony.fancygifdialoglib.FancyGifDialogListener
import com.talravik.sanjivani.AdminFragment
import com.talravik.sanjivani.CustomReports
import com.talravik.sanjivani.DailyReports
import com.talravik.sanjivani.LoginActivity
import com.talravik.sanjivani.MainActivity
import com.talravik.sanjivani.R
import com.talravik.sanjivani.SuspectedPerson
import com.talravik.sanjivani.adapters.BlueAdapter
import com.talravik.sanjivani.adapters.ScannedDataAdapter
import com.talravik.sanjivani.base.ApiStrings
import com.talravik.sanjivani.base.AppStrings
import com.talravik.sanjivani.base.CircularImageView
import com.talravik.sanjivani.base.Constant
import com.talravik.sanjivani.base.CustomProgressDialog
import com.talravik.sanjivani.base.GlobalClass
import com.talravik.sanjivani.base.MySingleton
import com.talravik.sanjivani.base.Prefs
import com.talravik.sanjivani.beans.ReportData
import com.talravik.sanjivani.beans.UserBean
import com.talravik.sanjivani.notification.NotificationUtils

import es.dmoral.toasty.Toasty

import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.util.UUID

import org.json.JSONException
import org.json.JSONObject

/**
 * Holds the socket, the discovered-device list, the last fifteen readings and the scan-count
 * baseline for as long as the fragment lives. The three platform receivers registered here are
 * unregistered in onDestroy, and so are the two local ones.
 */
class HomeFragment : Fragment() {
    /**
     * Stays null until bconnect creates it. Reset, settings and admin queries test it for null
     * before writing.
     */
    private var btSocket: BluetoothSocket? = null
    /**
     * Delivers MESSAGE_READ and CONNECTING_STATUS messages from the reader and connect threads to
     * the main thread.
     */
    private lateinit var mHandler: Handler
    private lateinit var customProgressDialog: CustomProgressDialog
    /**
     * Discovered "HC" devices, in the order they were found. It is shared with BlueAdapter and
     * with mbbReceiver's duplicate check.
     */
    var blist = ArrayList<BluetoothDevice>()
    lateinit var adapter: BlueAdapter
    private var mBluetoothAdapter: BluetoothAdapter? = null
    private lateinit var mConnectedThread: ConnectedThread
    /**
     * Counts ACTION_FOUND broadcasts whose RSSI is above -75. Repeat sightings of the same device
     * are counted again.
     */
    var bdevicescount: Int = 0
    /**
     * The last total scan count shown on screen. 0 means no baseline yet, so the next "C" frame
     * sets one.
     */
    var ttCount: Int = 0
    /**
     * Keeps the temperature of the reading the user tapped, so it is still available after the
     * camera permission dialog returns.
     */
    private var scannedClickedTemp: String = ""


    private val REQUEST_ENABLE_BT = 1
    /**
     * Message codes for mHandler. For MESSAGE_READ, arg1 is the number of bytes read. For
     * CONNECTING_STATUS, arg1 is 1 on success and -1 on failure.
     */
    private val MESSAGE_READ = 2
    private val CONNECTING_STATUS = 3
    /**
     * Newest reading first, at most 15 entries. The rvreports adapter is built on this list, so
     * changes to it appear after notifyDataSetChanged.
     */
    var templist = ArrayList<ReportData>()
    var fab: FloatingActionMenu? = null

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The progress dialog is created here and is only dismissed, in the Volley error paths of
        // sendDataToAdmin.
        customProgressDialog = CustomProgressDialog(requireActivity(), R.drawable.ic_loading)
        requireView().findViewById<RecyclerView>(R.id.rvreports).layoutManager =
                LinearLayoutManager(activity)
        // The adapter shares templist itself, so parseThermoResult only has to notify it after
        // changing the list.
        requireView().findViewById<RecyclerView>(R.id.rvreports).adapter =
                ScannedDataAdapter(requireActivity(), templist, this)
        requireView().findViewById<TextView>(R.id.tv_cname).text =
                GlobalClass.currentUser.cName
        requireView().findViewById<TextView>(R.id.tv_caddress).text =
                GlobalClass.currentUser.address
        // The menu may be missing from the layout, so outside-touch closing is set only when it is
        // found.
        fab = view.findViewById(R.id.menu_labels_right)
        if (fab != null) {
            fab!!.setClosedOnTouchOutside(true)
        }
        // Glide is asked to load only when the user has a logo value; otherwise the layout's
        // default image stays.
        if (GlobalClass.currentUser.logo.isNotEmpty()) {
            Glide.with(requireActivity()).load(GlobalClass.currentUser.logo)
                    .into(requireView().findViewById<CircularImageView>(R.id.civ_comp))
        }
        requireView().findViewById<FloatingActionButton>(R.id.fab_reset)
                .setOnClickListener(object :
                        View.OnClickListener {
                    override fun onClick(view: View) {
                        // Only when a socket exists: sends "*E#" to the device and sets ttCount to
                        // 0, so the next "C" frame becomes the new baseline, and clears both
                        // counters on screen.
                        if (btSocket != null) {
                            writeData("*E#")
                            ttCount = 0
                            requireView().findViewById<TextView>(R.id.tv_todayscans_count).text =
                                    "0"
                            requireView().findViewById<TextView>(R.id.tv_suspectedcounts).text =
                                    "0"
                            Toasty.success(requireActivity(), "Resetting Counts").show()
                        }
                    }
                })
        requireView().findViewById<FloatingActionButton>(R.id.fab_sync)
                .setOnClickListener(object :
                        View.OnClickListener {
                    override fun onClick(view: View) {
                        // Sync sends the newest reading's temperature with the counts shown on
                        // screen. It does nothing until at least one reading has arrived.
                        if (templist.size > 0) {
                            syncTemp(templist[0].temp, requireView().findViewById<TextView>(R.id.tv_todayscans_count).text.toString(),
                                    requireView().findViewById<TextView>(R.id.tv_suspectedcounts).text.toString())
                        }
                    }
                })
        requireView().findViewById<AppCompatButton>(R.id.btn_daily)
                .setOnClickListener {
                    startActivity(Intent(requireActivity(), DailyReports::class.java).putExtra("type", "d"))
                }
        requireView().findViewById<TextView>(R.id.btn_custom)
                .setOnClickListener {
                    startActivity(Intent(requireActivity(), CustomReports::class.java).putExtra("type", "c"))
                }
        requireView().findViewById<AppCompatButton>(R.id.btn_suspected)
                .setOnClickListener {
                    startActivity(Intent(requireActivity(), CustomReports::class.java).putExtra("type", "s"))
                }
        // Logout clears all stored preferences and replaces the global user with an empty UserBean
        // before going to LoginActivity. Finishing the activity keeps Back from returning to this
        // screen.
        requireView().findViewById<TextView>(R.id.tv_logout)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        Prefs.clearAllPrefs(requireActivity())
                        GlobalClass.currentUser = UserBean()
                        activity?.startActivity(Intent(requireActivity(), LoginActivity::class.java))
                        activity?.finish()
                    }
                })
        // Only users whose uType equals "A" see the settings entry.
        if (GlobalClass.currentUser.uType.equals("A")) {
            requireView().findViewById<TextView>(R.id.tv_settings).visibility =
                    VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.tv_settings).visibility =
                    GONE
        }
        requireView().findViewById<TextView>(R.id.tv_settings)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // The admin dialog opens only once a socket exists, because its commands
                        // reach the device through settingsReceiver and writeData.
                        if (btSocket != null) {
                            val adminFragment = AdminFragment()
                            val ft: FragmentTransaction =
                                    childFragmentManager.beginTransaction()
                            val prev =
                                    childFragmentManager.findFragmentByTag("dialog")
                            // Any earlier fragment tagged "dialog" is removed in the same
                            // transaction, so only one admin dialog is on screen at a time.
                            if (prev != null) {
                                ft.remove(prev)
                            }
                            ft.addToBackStack(null)
                            adminPageOpen = true
                            adminFragment.show(ft, "dialog")
                        } else {
                            Toasty.warning(requireActivity(), "Please connect your device first")
                                    .show()

                        }
                    }
                })
        mHandler = Handler()
        blist = ArrayList()
        // BlueAdapter receives this fragment and the shared blist. mbbReceiver may later swap in a
        // new adapter built on the same list.
        adapter = BlueAdapter(requireActivity(), this, blist)
        requireView().findViewById<RecyclerView>(R.id.rv_bles).layoutManager =
                LinearLayoutManager(requireActivity())
        requireView().findViewById<RecyclerView>(R.id.rv_bles).adapter = adapter
        // mReceiver turns Bluetooth back on whenever it is switched off. It is registered on the
        // activity and unregistered in onDestroy.
        var filter = IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
        requireActivity().registerReceiver(mReceiver, filter)
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        // A device with no Bluetooth adapter skips both branches. If the adapter is off, it is
        // only turned on here, and discovery waits for restartScan. If it is on, any running
        // discovery is cancelled and a fresh one starts.
        if (mBluetoothAdapter?.isEnabled == false) {
            if (mBluetoothAdapter != null) {
                mBluetoothAdapter!!.enable()
            }
        } else if (mBluetoothAdapter != null) {
            if (mBluetoothAdapter!!.isDiscovering) {
                mBluetoothAdapter!!.cancelDiscovery()
            }
            mBluetoothAdapter!!.startDiscovery()
        }
        // mPairReceiver reports bond changes and stops discovery once pairing completes.
        requireActivity().registerReceiver(
                mPairReceiver,
                IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
        )

        // Replaces the plain handler created above. Handler() binds to the thread that creates it,
        // here the main thread, so handleMessage can touch views.
        mHandler = object : Handler() {
            override fun handleMessage(msg: Message) {
                if (msg.what == MESSAGE_READ) {
                    var readMessage: String? = null
                    try {
                        // arg1 carries the number of bytes read into the shared buffer
                        val buffer = msg.obj as ByteArray
                        // arg1 is clamped to 0..buffer.size, so a negative read count from a
                        // closed stream gives an empty string and a count above the buffer cannot
                        // overrun it. The buffer is the reader's copy of this read, so a later
                        // read cannot overwrite it.
                        readMessage = String(buffer, 0, msg.arg1.coerceIn(0, buffer.size), Charset.forName("UTF-8"))
                        // adminHasQueried is a one-shot flag set by a "query" broadcast. Only the
                        // first read after it is forwarded to the server; the flag is cleared
                        // before the call.
                        if (adminHasQueried) {
                            adminHasQueried = false
                            sendDataToAdmin(readMessage)
                        }
                        // Every read is also parsed as device frames, including one forwarded to
                        // the admin.
                        parseThermoResult(readMessage)
                    } catch (e: UnsupportedEncodingException) {
                        e.printStackTrace()
                        Toasty.error(requireActivity(), e.message.toString()).show()
                    }
                    Log.i("message", readMessage)

                }
                // Connection status is only logged. writeData sends the success form of this
                // message after every write.
                if (msg.what == CONNECTING_STATUS) {
                    if (msg.arg1 == 1) {
                        Log.i("cstatus", "Connected to Device: " + (msg.obj as String))
                    } else Log.i("cstatus", "Connection Failed")
                }
            }
        }
        // Rescan starts discovery again and shows the progress bar for five seconds.
        requireView().findViewById<TextView>(R.id.tv_rescan)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        restartScan()
                    }
                })
        // Both receivers listen on the in-app LocalBroadcastManager, not the system bus, and are
        // unregistered in onDestroy.
        LocalBroadcastManager.getInstance(requireActivity())
                .registerReceiver(settingsReceiver, IntentFilter(AppStrings.SETTINGS_RECEIVED))
        LocalBroadcastManager.getInstance(requireActivity())
                .registerReceiver(notiReceiver, IntentFilter(AppStrings.TEMP_NOTIFICATION))
    }

    /**
     * Closes the socket without setting btSocket back to null. With no connection, the safe call
     * does nothing.
     */
    fun clearBConnection() {
        btSocket?.close()
    }

    /**
     * Set by settingsReceiver for a "query" command and cleared by mHandler on the next
     * MESSAGE_READ.
     */
    private var adminHasQueried: Boolean = false
    private var adminPageOpen: Boolean = false
    /**
     * Receives the TEMP_NOTIFICATION broadcast that parseThermoResult sends for "VA" readings, and
     * shows a toast.
     */
    val notiReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(contxt: Context?, intent: Intent?) {
            Toasty.success(requireActivity(), "New Notification has Arrived").show()
        }
    }

    val settingsReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(contxt: Context?, intent: Intent?) {
            // Commands are forwarded only while a socket exists. A "settings" extra is written
            // as-is, without a flag. A "query" extra sets adminHasQueried first, so the device's
            // next reply is posted to the server.
            if (intent?.action == AppStrings.SETTINGS_RECEIVED && btSocket != null) {
                if (intent.hasExtra("settings")) {
                    writeData(intent.getStringExtra("settings"))
                } else if (intent.hasExtra("query")) {
                    adminHasQueried = true
                    writeData(intent.getStringExtra("query"))
                }
            }
            // The toast appears for every broadcast received while attached, whether or not a
            // command was written.
            if (getActivity() != null) {
                Toasty.success(requireActivity(), "New Notification has Arrived").show()
            }

        }
    }

    /**
     * Posts the raw device reply to BASE_URL + "GetQueryValue" through Volley's shared queue. A
     * successful response is parsed as JSON, and its "message" field is shown; a JSONException is
     * logged. Network errors are shown as a toast.
     */
    private fun sendDataToAdmin(readMessage: String) {
        val queryRequest =
                GetQueryValueRequest(
                        this,
                        readMessage,
                        Request.Method.POST,
                        ApiStrings.BASE_URL + "GetQueryValue",
                        { response ->
                            try {
                                Log.v("GetQueryValue", response)
                                var jsonObj = JSONObject(response)
                                jsonObj.has(ApiStrings.status)
                                Toasty.success(requireActivity(), jsonObj.getString("message")).show()
                            } catch (e: JSONException) {
                                e.printStackTrace()
                                customProgressDialog.dismiss()
                            }
                        },
                        { error ->
                            Toast.makeText(
                                    requireActivity(),
                                    error.toString(),
                                    Toast.LENGTH_SHORT
                            ).show()
                            customProgressDialog.dismiss()
                        }
                )
        // In Volley's DefaultRetryPolicy, the first attempt times out after 3000 ms, with the
        // library's default retry count and backoff multiplier.
        queryRequest.setRetryPolicy(
                DefaultRetryPolicy(
                        3000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
                )
        )
        // Caching is turned off so each POST reaches the server.
        queryRequest.setShouldCache(false)
        MySingleton.getInstance(requireActivity()).addToRequestQueue(queryRequest)
    }

    /**
     * Builds the suspected-person dialog. Proceed opens SuspectedPerson with the reading's
     * temperature in the "temp" extra; Cancel is handled by OpenSusDialogNegativeListener.
     */
    private fun openSusDialog(temp: String) {
        val builder =
                FancyGifDialog.Builder(requireActivity())
        builder.setTitle("Suspected Person Found")
                .setMessage("Add Details")
                .setNegativeBtnText("Cancel")
                .setPositiveBtnBackground("#FF4081")
                .setPositiveBtnText("Proceed")
                .setNegativeBtnBackground("#FFA9A7A8")
                .setGifResource(R.drawable.gif1)   //pass your gif, png or jpg
                .isCancellable(true)
                .OnPositiveClicked(object : FancyGifDialogListener {
                    override fun OnClick() {
                        val intent =
                                Intent(requireActivity(), SuspectedPerson::class.java)
                        intent.putExtra("temp", temp)
                        startActivity(intent)
                    }
                })
                .OnNegativeClicked(OpenSusDialogNegativeListener)
                .build()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Handles one read, which may hold several frames. Each frame sits between "*" and "#", and
     * its first letters select the handler. Example: "*C00012,3#\r\n*VN965#" loses its "*", then
     * splits on "#" into "C00012,3", "\r\nVN965" and "". After CR and LF are stripped, these are a
     * count frame, a reading and an empty string that matches no prefix. A frame cut across two
     * reads is parsed as two fragments.
     */
    private fun parseThermoResult(readMessage: String) {
        val separated = readMessage.replace("*", "").split("#")
        for (i in separated) {
            var output = i.replace("\r", "").replace("\n", "")
            // Count frame: five digits of total scans, one separator, then the suspected count.
            if (output.startsWith("C")) {
                //*C90000,0#
                try {
                    // For "C90000,0", characters 1..5 give "90000" and everything from index 7
                    // gives "0". The first substring throws for frames shorter than six
                    // characters, and the catch shows the message.
                    var data = output.substring(1, 6)
                    Log.d("total scan count", data)
                    data = output.substring(7, output.length)
                    Log.d("total suspected count", data)
                    // The first count frame seen, or the first after Reset (ttCount 0), sets the
                    // baseline, so its own value passes the check below.
                    if (ttCount == 0) {
                        ttCount = output.substring(1, 6).toInt()
                    }
                    // A total lower than the last one shown is ignored, so the display only counts
                    // backwards after Reset. The suspected count is updated only when this check
                    // passes.
                    if (ttCount <= output.substring(1, 6).toInt()) {
                        requireView().findViewById<TextView>(R.id.tv_todayscans_count)
                            .setText(output.substring(1, 6).toInt().toString())
                    requireView().findViewById<TextView>(R.id.tv_suspectedcounts)
                            .text = output.substring(7, output.length).toInt().toString()
                        ttCount = output.substring(1, 6).toInt()
                    }
                } catch (e: Exception) {
                    Toasty.error(requireActivity(), e.message.toString()).show()
                }
            } else if (output.startsWith("VN")) {
                try {
                    // When the user saves scan data, the first '#'-separated piece of the whole
                    // read is passed as tempstr and the second as countstr. A read with no '#' has
                    // one piece, so separated[1] throws and the catch skips recording this
                    // reading.
                    if (GlobalClass.currentUser.isSaveScanData) {
                        saveTemp(
                                separated[0].replace("\r", "").replace("\n", ""),
                                separated[1].replace("\r", "").replace("\n", "")
                        )
                    }
                    //*VN:95#
                    var data = ReportData()
                    // A ":" (the character after "9") stands for the tens digit 10 of a
                    // three-digit reading: "VN:95" becomes "10" + "9" + "." + "5", which is
                    // "109.5". Without a colon, "VN965" becomes "96.5".
                    if (output.contains(":")) {
                        data.temp =
                                "10" + output.substring(3, 4) + "." + output.substring(4, 5)
                    } else {
                        data.temp =
                                output.substring(2, 4) + "." + output.substring(4, 5)
                    }

                    // The reading is stamped with the phone's current date in Constant.dateFormat.
                    data.date = Constant.getCurrentDate(Constant.dateFormat)
                    requireView().findViewById<TextView>(R.id.tv_normaltemp_value).text =
                            data.temp
                    requireView().findViewById<TextView>(R.id.tv_normaltemp_value)
                            .setTextColor(Color.BLACK)
                    // abnormal is set when the reading is at or above GlobalClass.alertTemp, which
                    // is set by the last "TC" or "TF" frame. For example, 99.5 against an alert of
                    // 99.2 is abnormal.
                    if (data.temp.toFloat() >= GlobalClass.alertTemp) {
                        data.abnormal = true
                    }
                    // The newest reading is inserted at the front. A sixteenth entry pushes the
                    // oldest off the end, so the list never exceeds 15.
                    templist.add(0, data)
                    if (templist.size > 15) {
                        templist.removeLast()
                    }
                    // The readings card stays hidden until the first reading arrives.
                    if (requireView().findViewById<CardView>(R.id.cv_repo).visibility != VISIBLE) {
                        requireView().findViewById<CardView>(R.id.cv_repo).visibility =
                                VISIBLE
                    }
                    requireView().findViewById<RecyclerView>(R.id.rvreports).adapter?.notifyDataSetChanged()
                } catch (e: Exception) {
                    if (getActivity() != null) {
                        Toasty.error(requireActivity(), e.message.toString()).show()
                    }

                }

            } else if (output.startsWith("VA")) {
                try {
                    if (GlobalClass.currentUser.isSaveScanData) {
                        saveTemp(
                                separated[0].replace("\r", "").replace("\n", ""),
                                separated[1].replace("\r", "").replace("\n", "")
                        )
                    }
                    //*VA:95#
                    var data = ReportData()
                    if (output.contains(":")) {
                        data.temp =
                                "10" + output.substring(3, 4) + "." + output.substring(4, 5)
                    } else {
                        data.temp =
                                output.substring(2, 4) + "." + output.substring(4, 5)
                    }
                    data.date = Constant.getCurrentDate(Constant.dateFormat)
                    requireView().findViewById<TextView>(R.id.tv_normaltemp_value).text =
                            data.temp
                    if (data.temp.toFloat() >= GlobalClass.alertTemp) {
                        data.abnormal = true
                    }
                    requireView().findViewById<TextView>(R.id.tv_normaltemp_value)
                            .setTextColor(Color.RED)

                    templist.add(0, data)
                    if (templist.size > 15) {
                        templist.removeLast()
                    }
                    if (requireView().findViewById<CardView>(R.id.cv_repo).visibility
                            != VISIBLE
                    ) {
                        requireView().findViewById<CardView>(R.id.cv_repo).visibility =
                                VISIBLE
                    }
                    requireView().findViewById<RecyclerView>(R.id.rvreports).adapter?.notifyDataSetChanged()
                    // A system notification and sound are raised only when MainActivity's
                    // isActivityReady is false. The local TEMP_NOTIFICATION broadcast reaches
                    // notiReceiver in this fragment. Tapping the notification opens
                    // SuspectedPerson with FROM set to notification and the reading's temperature.
                    if (!(requireActivity() as MainActivity).isActivityReady) {
                        val pushNotification = Intent(AppStrings.TEMP_NOTIFICATION)
                        pushNotification.putExtra("message", "Alert: New Suspected Person Arrived")
                        LocalBroadcastManager.getInstance(requireActivity())
                                .sendBroadcast(pushNotification)
                        val resultIntent =
                                Intent(requireActivity(), SuspectedPerson::class.java)
                        resultIntent.putExtra(AppStrings.FROM, AppStrings.notification)
                        resultIntent.putExtra("temp", data.temp)
                        val utils =
                                NotificationUtils(requireActivity())
                        utils.showNotificationMessage(
                                "Notification",
                                "Alert: New Suspected Person Arrived",
                                Constant.getCurrentDate(),
                                resultIntent,
                                null
                        )
                        utils.playNotificationSound()
                    }
                } catch (e: Exception) {
                    Toasty.error(requireActivity(), e.message.toString()).show()

                }
            } else if (output.startsWith("TC")) {
                try {
                    // "TC" marks the thresholds as Celsius and "TF" as Fahrenheit. Apart from that
                    // flag, both branches parse the same way.
                    GlobalClass.isFarheneight = false
                    var normalandalert = output.replace("TC", "")
                    Log.d(
                            "normaltemp",
                            normalandalert.substring(0, 2) + "." + normalandalert.substring(2, 3)
                    )
                    Log.d(
                            "alerttemp",
                            normalandalert.substring(3, 5) + "." + normalandalert.substring(5, 6)
                    )
                    // Digits after the prefix become normal, alert and max values, each with a
                    // decimal point inserted. For "TC986992995", the rest is "986992995", giving
                    // normal "98"+"."+"6" = 98.6, alert "99"+"."+"2" = 99.2, and max "99"+"."+"5"
                    // = 99.5. The max value takes every digit after index 8 as its fraction.
                    GlobalClass.normalTemp = (normalandalert.substring(
                            0,
                            2
                    ) + "." + normalandalert.substring(
                            2,
                            3
                    )).toFloat()
                    GlobalClass.alertTemp = (normalandalert.substring(
                            3,
                            5
                    ) + "." + normalandalert.substring(
                            5,
                            6
                    )).toFloat()
                    // A frame shorter than eight digits after the prefix throws here, after
                    // normalTemp and alertTemp are already updated. The catch shows the error.
                    GlobalClass.maxTemp = (normalandalert.substring(
                            6,
                            8
                    ) + "." + normalandalert.substring(
                            8,
                            normalandalert.length
                    )).toFloat()
                } catch (e: Exception) {
                    Toasty.error(requireActivity(), e.message.toString()).show()

                }
            } else if (output.startsWith("TF")) {
                try {
                    var normalandalert = output.replace("TF", "")
                    GlobalClass.isFarheneight = true
                    Log.d(
                            "normaltemp",
                            normalandalert.substring(0, 2) + "." + normalandalert.substring(2, 3)
                    )
                    Log.d(
                            "alerttemp",
                            normalandalert.substring(3, 5) + "." + normalandalert.substring(5, 6)
                    )
                    GlobalClass.normalTemp = (normalandalert.substring(
                            0,
                            2
                    ) + "." + normalandalert.substring(
                            2,
                            3
                    )).toFloat()
                    GlobalClass.alertTemp = (normalandalert.substring(
                            3,
                            5
                    ) + "." + normalandalert.substring(
                            5,
                            6
                    )).toFloat()
                    GlobalClass.maxTemp = (normalandalert.substring(
                            6,
                            8
                    ) + "." + normalandalert.substring(
                            8,
                            normalandalert.length
                    )).toFloat()
                } catch (e: Exception) {
                    Toasty.error(requireActivity(), e.message.toString()).show()
                }
            } else if (output.startsWith("N")) {
                try {
                    requireView().findViewById<TextView>(R.id.tv_unit_number)
                            .setText(output.removePrefix("N"))
                    GlobalClass.unitName =
                            requireView().findViewById<TextView>(R.id.tv_unit_number).text.toString()
                } catch (e: Exception) {
                    Toasty.error(requireActivity(), e.message.toString()).show()
                }

            }
        }
    }

    /**
     * Shows the device list and starts discovery if an adapter exists. The progress bar shows
     * right away; five seconds later the timer hides it and shows Rescan again.
     */
    fun restartScan() {
        requireView().findViewById<RecyclerView>(R.id.rv_bles).visibility =
                VISIBLE
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter!!.startDiscovery()
        }
        Handler().postDelayed({
            // The check goes through the nullable view, so a timer that fires after the view is
            // destroyed does nothing instead of throwing from requireView.
            if (view?.findViewById<ProgressBar>(R.id.pb_home) != null) {
                requireView().findViewById<ProgressBar>(R.id.pb_home).visibility = GONE
                requireView().findViewById<TextView>(R.id.tv_rescan).visibility = View.VISIBLE
            }

        }, 5000);
        if (requireView().findViewById<ProgressBar>(R.id.pb_home) != null) {
            requireView().findViewById<ProgressBar>(R.id.pb_home).visibility =
                    View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_rescan).visibility = View.INVISIBLE
        }

    }

    /**
     * Writes the string's UTF-8 bytes to the socket's output stream. With no socket, the stream
     * stays null and the write is skipped. An IOException is logged, not thrown. The
     * CONNECTING_STATUS message is posted after each write that does not throw, including when no
     * socket exists.
     */
    fun writeData(data: String) {
        Log.d("dataToWrite", data)
        var outputStream: OutputStream? = null
        if (btSocket != null) {
            outputStream = btSocket!!.outputStream
        }
        try {
            outputStream = btSocket?.outputStream
        } catch (e: IOException) {
            Log.d("excep", "Bug BEFORE Sending stuff", e)
        }

        val msgBuffer = data.toByteArray()

        try {
            outputStream?.write(msgBuffer)
            mHandler.obtainMessage(CONNECTING_STATUS, 1, -1, "HC-05")
                    .sendToTarget()

        } catch (e: IOException) {
            Log.d("ioexception", "Bug while sending stuff", e)
        }

    }

    fun bconnect(
            device: BluetoothDevice,
            context: Context
    ) {
        // A fixed service UUID identifies the serial-port service in the RFCOMM socket request.
        val myUUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")
        // The chosen device is recorded globally, and the Prefs.sda flag is reset to false, before
        // the connection is tried.
        GlobalClass.selectedBluetoothDevice = device
        Prefs.writeBoolean(requireActivity(), Prefs.sda, false)
        Log.d(
                "",
                "Connecting to ... " + device
        )
        Toast.makeText(
                context,
                "Connecting to ... " + device.name + " mac: " + " address: " + device.address,
                Toast.LENGTH_LONG
        ).show()
        // connect() blocks until the link is made or fails, so it runs on a worker thread; the
        // rest is handed back to the main thread through mHandler.
        Thread {
            try {
                // Socket creation and connect() both run on this worker thread. Either can throw
                // IOException, which leads to the failure branch below.
                btSocket = device.createRfcommSocketToServiceRecord(myUUID)
                btSocket?.connect()
                // Views may only be changed on the main thread, so the success steps are posted to
                // mHandler.
                mHandler.post {
                    Log.d(
                            "",
                            "Connection made."
                    )
                    Toast.makeText(
                            context,
                            "Connection made.",
                            Toast.LENGTH_SHORT
                    ).show()

                    // "*?#" is written before ConnectedThread starts. Any reply waits in the
                    // socket's input stream until the reader polls it.
                    writeData("*?#")
                    // After connecting, the main layout appears and the progress bar and device
                    // list are hidden.
                    requireView().findViewById<RelativeLayout>(R.id.rl_homemain).visibility =
                            VISIBLE
                    requireView().findViewById<ProgressBar>(R.id.pb_home).visibility =
                            GONE
                    requireView().findViewById<RecyclerView>(R.id.rv_bles).visibility =
                            GONE
                    // btSocket was assigned a few lines above in this success path, so the
                    // non-null assertion holds here.
                    mConnectedThread = ConnectedThread(btSocket!!)
                    mConnectedThread.start()
                    mHandler.obtainMessage(CONNECTING_STATUS, 1, -1, "HC-05")
                            .sendToTarget()
                }
            } catch (e: IOException) {
                // Failure closes any half-made socket and reports -1, so the handler logs
                // "Connection Failed". A failure to close is shown separately, and the creation
                // failure toast follows in both cases.
                mHandler.post {
                    try {
                        btSocket?.close() //smth goes wrong while connecting | create failed
                        mHandler.obtainMessage(CONNECTING_STATUS, -1, -1)
                                .sendToTarget()
                    } catch (e2: IOException) {
                        Log.d(
                                "",
                                "Unable to end the connection"
                        )
                        Toast.makeText(
                                context,
                                "Unable to end the connection",
                                Toast.LENGTH_SHORT
                        ).show()
                    }
                    Log.d(
                            "",
                            "Socket creation failed"
                    )
                    Toast.makeText(
                            context,
                            "Socket creation failed",
                            Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }.start()
    }

    /**
     * Each removal is posted at once with the same 1000 ms delay, so all of them run about one
     * second after the call, not one per second.
     */
    private fun slowHideBles() {
        for (x in blist) {
            Handler().postDelayed({
                blist.remove(x)
                requireView().findViewById<RecyclerView>(R.id.rv_bles).adapter?.notifyDataSetChanged()
            }, 1000)
        }
    }

    fun stopBluetoothDiscovery() {
        mBluetoothAdapter!!.cancelDiscovery()
    }

    /**
     * Animates an integer from currentHeight to newHeight over 500 ms. The interpolator set on the
     * AnimatorSet applies to its child animator, giving an ease-in, ease-out motion.
     */
    fun slideView(
            view: View,
            currentHeight: Int,
            newHeight: Int
    ) {
        val slideAnimator = ValueAnimator
                .ofInt(currentHeight, newHeight)
                .setDuration(500)
        /* We use an update listener which listens to each tick
         * and manually updates the height of the view  */
        slideAnimator.addUpdateListener(
                SlideViewUpdateListener(view)
        )
        val animationSet =
                AnimatorSet()
        animationSet.interpolator = AccelerateDecelerateInterpolator()
        animationSet.play(
                slideAnimator
        )
        animationSet.start()
    }

    private val mReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(
                context: Context?,
                intent: Intent
        ) {
            val action = intent.action
            if (action == BluetoothAdapter.ACTION_STATE_CHANGED) {
                val state = intent.getIntExtra(
                        BluetoothAdapter.EXTRA_STATE,
                        BluetoothAdapter.ERROR
                )
                // Whenever Bluetooth reports STATE_OFF, it is turned back on, so the user cannot
                // keep it off while this fragment is registered.
                if (state == BluetoothAdapter.STATE_OFF) {
                    if (mBluetoothAdapter != null) {
                        mBluetoothAdapter!!.enable()
                    }
                }
            }
        }
    }

    /**
     * Handles ACTION_FOUND during discovery. It is registered in onResume and unregistered in
     * onDestroy.
     */
    val mbbReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(
                context: Context,
                intent: Intent
        ) {
            val action = intent.action
            if (BluetoothDevice.ACTION_FOUND == action) {
                val device =
                        intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                val rssi = intent.getShortExtra(
                        BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE
                ).toInt()
                Log.i(
                        "device",
                        device!!.name + "\n" + device.address + "\n " + rssi
                )
                // When the RSSI extra is missing, the default is Short.MIN_VALUE, so that device
                // is never counted.
                if (rssi > -75) {
                    bdevicescount++
                }

                // Duplicates are found with BluetoothDevice equality, which compares hardware
                // addresses. A device seen again in the same discovery is not added twice.
                var bexists = false
                for (bd in blist) {
                    if (bd == device) bexists = true
                }
                if (!bexists) {
                    // Only devices with a non-null name starting with "HC" are listed. A new
                    // BlueAdapter is built on the same list each time instead of notifying the old
                    // one.
                    if (device.name != null && device.name.startsWith("HC")) {
                        blist.add(device)
                        adapter = BlueAdapter(requireActivity(), this@HomeFragment, blist)
                        requireView().findViewById<RecyclerView>(R.id.rv_bles).adapter = adapter
                    }
                    // The progress bar is hidden for any newly found device, even one that was not
                    // listed.
                    requireView().findViewById<ProgressBar>(R.id.pb_home).visibility = INVISIBLE
                }
            }
        }
    }

    val blehash =
            HashMap<String, Int>()

    private val mPairReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(
                context: Context?,
                intent: Intent
        ) {
            val action = intent.action
            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED == action) {
                val state =
                        intent.getIntExtra(
                                BluetoothDevice.EXTRA_BOND_STATE,
                                BluetoothDevice.ERROR
                        )
                val prevState =
                        intent.getIntExtra(
                                BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE,
                                BluetoothDevice.ERROR
                        )
                // Only the BONDING to BONDED transition counts as a finished pairing, which also
                // stops discovery. BONDED to NONE reports an unpair. All other transitions are
                // ignored.
                if (state == BluetoothDevice.BOND_BONDED && prevState == BluetoothDevice.BOND_BONDING) {
                    Toasty.success(requireActivity(), "Paired").show()
                    stopBluetoothDiscovery()
                } else if (state == BluetoothDevice.BOND_NONE && prevState == BluetoothDevice.BOND_BONDED) {
                    Toasty.success(requireActivity(), "UnPaired").show()
                }
            }
        }
    }

    /**
     * Posts a reading to BASE_URL + "SaveScanData", with the same three-second timeout and no
     * caching as the other requests. A JSON "message" from the server is shown as a toast; a
     * network error is shown as raw text.
     */
    private fun saveTemp(tempstr: String, countstr: String) {
        val saveRequest =
                SaveTempRequest(
                        this,
                        countstr,
                        tempstr,
                        Request.Method.POST,
                        ApiStrings.BASE_URL + "SaveScanData",
                        { response ->
                            try {
                                Log.v("savescan", response)
                                var jsonObj = JSONObject(response)
                                jsonObj.has(ApiStrings.status)
                                Toasty.success(requireActivity(), jsonObj.getString("message")).show()
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        },
                        { error ->
                            Toast.makeText(
                                    requireActivity(),
                                    error.toString(),
                                    Toast.LENGTH_SHORT
                            ).show()
                        }
                )
        saveRequest.setRetryPolicy(
                DefaultRetryPolicy(
                        3000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
                )
        )
        saveRequest.setShouldCache(false)
        MySingleton.getInstance(requireActivity()).addToRequestQueue(saveRequest)
    }

    /**
     * Uses the same "SaveScanData" endpoint as saveTemp, but through SyncTempRequest, which takes
     * the displayed total and suspected counts in place of a raw count frame.
     */
    private fun syncTemp(tempstr: String, total: String, alert: String) {
        val syncRequest =
                SyncTempRequest(
                        this,
                        total,
                        alert,
                        tempstr,
                        Request.Method.POST,
                        ApiStrings.BASE_URL + "SaveScanData",
                        { response ->
                            try {
                                Log.v("savescan", response)
                                var jsonObj = JSONObject(response)
                                jsonObj.has(ApiStrings.status)
                                Toasty.success(requireActivity(), jsonObj.getString("message")).show()
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        },
                        { error ->
                            Toast.makeText(
                                    requireActivity(),
                                    error.toString(),
                                    Toast.LENGTH_SHORT
                            ).show()
                        }
                )
        syncRequest.setRetryPolicy(
                DefaultRetryPolicy(
                        3000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
                )
        )
        syncRequest.setShouldCache(false)
        MySingleton.getInstance(requireActivity()).addToRequestQueue(syncRequest)
    }


    /**
     * Unregisters all five receivers before the fragment is destroyed. Calling unregisterReceiver
     * for a receiver that is not registered throws IllegalArgumentException.
     */
    override fun onDestroy() {
        requireActivity().unregisterReceiver(mReceiver)
        requireActivity().unregisterReceiver(mbbReceiver)
        requireActivity().unregisterReceiver(mPairReceiver)
        LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(settingsReceiver)
        LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(notiReceiver)
        super.onDestroy()
    }

    /**
     * Each resume starts the one-second clock loop and registers mbbReceiver for newly found
     * devices.
     */
    override fun onResume() {
        super.onResume()
        updateTime()
        val filter = IntentFilter(BluetoothDevice.ACTION_FOUND)
        requireActivity().registerReceiver(mbbReceiver, filter)
    }

    // Refreshes the date and clock every second while the view exists
    private fun updateTime() {
        // The loop reschedules itself only while tv_timenow can be found in a live view, so it
        // stops once the view is destroyed.
        Handler().postDelayed({
            if (view?.findViewById<TextView>(R.id.tv_timenow) != null) {
                requireView().findViewById<TextView>(R.id.tv_date).text =
                        Constant.getCurrentDate("dd-MMM")
                requireView().findViewById<TextView>(R.id.tv_timenow).text =
                        Constant.getCurrentDate("hh:mm:ss aa")
                updateTime()
            }
        }, 1000)
    }

    /**
     * An inner class, so it can post to the fragment's mHandler with MESSAGE_READ. It reads from
     * mmSocket until an IOException ends the loop.
     */
    inner class ConnectedThread(private val mmSocket: BluetoothSocket) :
            Thread() {
        private val mmInStream: InputStream?
        private val mmOutStream: OutputStream?

        override fun run() {
            // One buffer is reused for every read, which is why a copy of it is posted with each
            // message.
            val buffer = ByteArray(1024) //buffer store for the stream
            var bytes: Int //bytes return from read()
            //Keep listening to the InputStream until an exception occurs
            while (true) {
                try {
                    /*
                    Once data is available, wait briefly, read what has arrived
                    and pass it to the UI handler.
                     */
                    if (mmInStream!!.available() != 0) {
                        // Waiting 100 ms after the first bytes appear lets more of a frame arrive,
                        // so one read more often holds whole frames.
                        SystemClock.sleep(100)
                        bytes = mmInStream.available()
                        // minOf caps the read at 1024 bytes. With 1500 bytes available, up to 1024
                        // are read now and the rest on a later pass. read may return fewer bytes
                        // than requested, and that count is what arg1 carries.
                        bytes = mmInStream.read(buffer, 0, minOf(bytes, buffer.size))
                        mHandler.obtainMessage(
                                MESSAGE_READ,
                                bytes,
                                -1,
                                buffer.copyOf()
                        ).sendToTarget()
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                    break
                }
            }
        }

        /* Sends data to the remote device */
        fun write(input: String) {
            val bytes = input.toByteArray() //converts entered String into bytes
            try {
                mmOutStream!!.write(bytes)
            } catch (e: IOException) {
            }
        }

        /* Shuts down the connection */
        fun cancel() {
            try {
                // Closes the socket; an IOException on close is ignored.
                mmSocket.close()
            } catch (e: IOException) {
            }
        }

        //Constructor for class (BT)
        init {
            // Each stream is left null if getting it throws, and both fields are assigned
            // afterwards because vals must be set exactly once in init.
            var tmpIn: InputStream? = null
            var tmpOut: OutputStream? = null

            //Create I/O streams for connection
            try {
                tmpIn = mmSocket.inputStream
                tmpOut = mmSocket.outputStream
            } catch (e: IOException) {
            }
            mmInStream = tmpIn
            mmOutStream = tmpOut
        }
    }

    /**
     * The temperature is stored before the permission check. If the dialog must be shown,
     * onRequestPermissionsResult opens the page with the stored value after the camera is granted.
     */
    fun openSuspectedPage(temp: String) {
        scannedClickedTemp = temp
        if (checkPermissions()) {
            val intent = Intent(getContext(), SuspectedPerson::class.java)
            intent.putExtra("temp", temp)
            startActivity(intent)
        } else {
            Toasty.warning(requireActivity(), "Allow Camera Permission and try Again").show()

        }
    }

    /**
     * The request code ties the camera request made in requestPermissions to the check in
     * onRequestPermissionsResult.
     */
    var MY_REQUEST_CODE: Int = 123
    var PERMISSIONS = arrayOf(
            Manifest.permission.CAMERA
    )

    /**
     * Returns true only when the camera is already granted. Otherwise it starts the system request
     * and returns false, and the caller shows a warning.
     */
    private fun checkPermissions(): Boolean {
        if (ActivityCompat.checkSelfPermission(
                        requireActivity(),
                        Manifest.permission.CAMERA
                ) == PackageManager.PERMISSION_GRANTED
        ) {
            return true
        } else {
            requestPermissions()
            return false
        }

    }

    private fun requestPermissions() {
        // Asked through the fragment, so that the result comes back to onRequestPermissionsResult
        // below.
        requestPermissions(
                arrayOf(
                        Manifest.permission.CAMERA
                ),
                MY_REQUEST_CODE
        )

    }

    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<String>,
            grantResults: IntArray
    ) {
        // Only this fragment's camera request is handled. An empty result, such as a cancelled
        // dialog, or a denial opens nothing. A grant opens SuspectedPerson with the temperature
        // saved by openSuspectedPage.
        if (requestCode == MY_REQUEST_CODE) {
            if (grantResults.isNotEmpty()) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    val intent = Intent(getContext(), SuspectedPerson::class.java)
                    intent.putExtra("temp", scannedClickedTemp)
                    startActivity(intent)
                }
            }
        }
    }
}
