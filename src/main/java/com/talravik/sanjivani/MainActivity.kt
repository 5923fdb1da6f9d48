/*
 * Hosts the bottom-navigation screen, wiring a BottomNavigationView to the navigation controller
 * of nav_host_fragment. It also installs UnCaughtException as the process-wide handler for
 * uncaught exceptions. isActivityReady records whether the activity is between onResume and
 * onPause.
 */
package com.talravik.sanjivani

import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupWithNavController

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.talravik.sanjivani.base.CustomProgressDialog
import com.talravik.sanjivani.base.UnCaughtException

class MainActivity : AppCompatActivity() {
    private lateinit var customProgressDialog: CustomProgressDialog
    private lateinit var navView: BottomNavigationView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        navView = findViewById(R.id.nav_view)

        // Replaces the default handler for every thread, and the handler holds a reference to this
        // activity.
        Thread.setDefaultUncaughtExceptionHandler(UnCaughtException(this))
        val navController = findNavController(R.id.nav_host_fragment)
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        val appBarConfiguration = AppBarConfiguration(
            setOf(
                R.id.navigation_home
            )
        )
        navView.setupWithNavController(navController)
        val view = navView.getChildAt(0)

        // INVISIBLE hides the navigation view's first child but keeps its layout space, unlike
        // GONE.
        view.visibility = View.INVISIBLE

        customProgressDialog = CustomProgressDialog(this, R.drawable.ic_loading)

    }
    /**
     * True only while resumed; it stays false until the first onResume.
     */
    var isActivityReady = false

    override fun onResume() {
        super.onResume();
        isActivityReady = true;
    }

    override fun onPause() {
        super.onPause();
        isActivityReady = false;
    }
}
