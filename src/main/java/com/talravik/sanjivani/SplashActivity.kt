/*
 * Shows the splash screen, stores the screen size once, and then sends the user to the right first
 * screen. If a network is available, a 1.5 s timer reads saved login flags. A logged-in user goes
 * to MainActivity, or to MyProfile if the profile has not been updated since login. Anyone else
 * goes to LoginActivity. Without a network it shows a retry dialog, and a successful retry
 * restarts this activity from the top. The saved width, height and login flags are shared with the
 * rest of the app through Prefs.
 */
package com.talravik.sanjivani

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.shashank.sony.fancygifdialoglib.FancyGifDialog
import com.shashank.sony.fancygifdialoglib.FancyGifDialogListener
import com.talravik.sanjivani.base.Constant
import com.talravik.sanjivani.base.GlobalClass
import com.talravik.sanjivani.base.Prefs

class SplashActivity : AppCompatActivity() {
    var progressIsDone : Int = 0
    @SuppressLint("ResourceType")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_splash)


        // Width and height are written together, but only when the saved width is empty. So both
        // are measured on the first launch and reused after that, even if the display later
        // changes.
        if(Prefs.readString(this, getString(R.string.device_width), "")==""){
            setHeightWidth()
        }

        val progressBar = findViewById<ProgressBar>(R.id.simpleProgressBar)
        progressBar.progress = 30

        // Connectivity is checked once here. If the network drops during the 1.5 s delay, routing
        // still goes ahead.
        if(Constant.isNetworkAvailable(this)){

            // The callback runs 1500 ms later on the main thread. Every branch calls finish()
            // after startActivity, so Back from the next screen does not return to the splash.
            Handler().postDelayed({

                if(Prefs.readBoolean(this, Prefs.IS_LOGIN, false)){

                    // The current user is set only on the logged-in path, and before either
                    // destination starts.
                    GlobalClass.setCurrentUser(this)
                    // A missing flag reads as false, so a login without a saved profile update
                    // always lands on MyProfile. MainActivity is reached only after the flag is
                    // written as true.
                    if(Prefs.readBoolean(this, Prefs.profileUpdatedAfterLogin, false)){
                        val intent = Intent(this, MainActivity::class.java)
                        startActivity(intent)
                    }else{
                        val intent = Intent(this, MyProfile::class.java)
                        startActivity(intent)
                    }
                    finish()

                }else{
                    if (progressBar != null) {
                        // The bar moves from 30 to 90 only on the logged-out path, and the
                        // activity finishes right after.
                        progressBar.progress = 90
                    };
                    val intent = Intent(this, LoginActivity::class.java)
                    startActivity(intent)
                    finish()
                }

            }, 1500)
        }else{

            // No timer is posted on this path, so the splash stays on screen until a dialog button
            // acts.
            openInternetDialog()

        }

        // The listener is set whether or not a network was found, so FAQ can be opened during the
        // delay or behind the dialog. The page title and address travel as extras named title and
        // url.
        findViewById<TextView>(R.id.tv_faq).setOnClickListener {
            val intent = Intent(this, Terms_And_Condition::class.java)
            intent.putExtra("title", "FAQ")
            intent.putExtra("url", "http://faq.example/")
            startActivity(intent)
        }

    }


    /**
     * The dialog is cancellable. Dismissing it by Back or by tapping outside calls neither
     * listener, which leaves the splash open with no timer and no retry.
     */
    private fun openInternetDialog() {
        FancyGifDialog.Builder(this)
            .setTitle("Internet Not Available!")
            .setMessage("Please Connect and Try Again")
            .setNegativeBtnText("Cancel")
            .setPositiveBtnBackground("#FF4081")
            .setPositiveBtnText("Try")
            .setNegativeBtnBackground("#FFA9A7A8")
            .setGifResource(R.drawable.gif1)
            .isCancellable(true)
            .OnPositiveClicked(FancyGifDialogListener {
                // Each retry checks again and reopens the dialog on failure, so it repeats until a
                // network appears or the user cancels. Once it does, the splash starts over and
                // routes as on a start with a network.
                if(Constant.isNetworkAvailable(this)) {
                    // Starting a fresh SplashActivity and then finishing this one leaves a single
                    // splash on the stack.
                    startActivity(Intent(this, SplashActivity::class.java))
                    finish()
                } else
                    openInternetDialog()

            })
            .OnNegativeClicked(FancyGifDialogListener {
                // Cancel only finishes the splash. Nothing else has been started, so the app's
                // first screen closes.
                finish()
            })
            .build()
    }

    private fun alertOpenUpdate() {
        FancyGifDialog.Builder(this)
            .setTitle("App Update Available")
            .setMessage("App Requires Update First Few Updates are mandatory to provide you BEST possible Results.Thank You for understanding.")
            .setNegativeBtnText("Cancel")
            .setPositiveBtnBackground("#FF4081")
            .setPositiveBtnText("Open")
            .setNegativeBtnBackground("#FFA9A7A8")
            .setGifResource(R.drawable.gif1)
            .isCancellable(true)
            .OnPositiveClicked(FancyGifDialogListener {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
                finish()
            })
            .OnNegativeClicked(FancyGifDialogListener {
            })
            .build()
    }

    /**
     * Reads the default display's size in pixels for the current orientation. It saves each number
     * as a decimal string under the key named by the string resource. For example, a 1080 x 2340
     * screen stores "1080" and "2340".
     */
    private fun setHeightWidth() {
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        val height = metrics.heightPixels
        val width = metrics.widthPixels

        Prefs.writeString(this, getString(R.string.device_width), "" + width)
        Prefs.writeString(this, getString(R.string.device_height), "" + height)
    }

    private fun setProgressValue(progress: Int) {

        // set the progress
        findViewById<ProgressBar>(R.id.simpleProgressBar).progress = progress
        // thread is used to change the progress value
        val thread = Thread {
            try {
                Thread.sleep(100)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
            setProgressValue(progress + 10)
            this.progressIsDone = progress + 10
        }
        thread.start()
    }
}
