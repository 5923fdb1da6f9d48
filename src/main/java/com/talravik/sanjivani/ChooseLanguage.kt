/*
 * Shows the language screen, and when the proceed text is tapped it opens PairDevice and finishes
 * itself, so Back from pairing does not return here.
 */
package com.talravik.sanjivani

import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

class ChooseLanguage:AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_language)
        findViewById<TextView>(R.id.tv_proceed).setOnClickListener {
            val intent = Intent(this@ChooseLanguage,PairDevice::class.java)
            startActivity(intent)
            finish()
        }
    }
}
