package com.talravik.sanjivani

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.talravik.sanjivani.base.GlobalClass
import com.talravik.sanjivani.base.Prefs

/**
 * Shown after login until the profile is confirmed: the logged-in user's details and one button
 * that marks the profile as updated and moves on to the main screen.
 */
class MyProfile : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)
        val user = GlobalClass.currentUser
        findViewById<TextView>(R.id.tv_uname).text = user.uName
        findViewById<TextView>(R.id.tv_cname).text = user.cName
        findViewById<TextView>(R.id.tv_caddress).text = user.address
        findViewById<TextView>(R.id.tv_device).text = "Device: " + user.ioTDeviceId
        findViewById<Button>(R.id.btn_proceed).setOnClickListener {
            // The flag is written before leaving, so the next start from the splash goes straight
            // to the main screen instead of back here.
            Prefs.writeBoolean(this, Prefs.profileUpdatedAfterLogin, true)
            startActivity(Intent(this, MainActivity::class.java))
            // Finishing keeps this screen off the back stack, so Back from the main screen does
            // not return to it.
            finish()
        }
    }
}
