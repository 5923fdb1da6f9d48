package com.talravik.sanjivani

import android.os.Bundle
import android.webkit.WebView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

/**
 * Shows the "title" extra and loads the "url" extra in a WebView.
 */
class Terms_And_Condition : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_terms)
        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra("title")
        // A missing "url" extra becomes an empty string, because loadUrl takes a non-null String.
        findViewById<WebView>(R.id.wv_terms).loadUrl(intent.getStringExtra("url") ?: "")
    }
}
