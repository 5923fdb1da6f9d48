/*
 * Robolectric tests of the start-up flow. The splash routes to login, profile or main depending on
 * the stored login and the network, and the FAQ link opens the terms screen. The profile button
 * records the update and moves on, main shows home and logs out, and login refuses an empty field.
 * Each test seeds state through TestSupport helpers and then reads the next started intent from
 * the activity's shadow.
 */
package com.talravik.sanjivani

import android.content.Context
import android.net.ConnectivityManager
import android.widget.Button
import android.widget.TextView

import com.talravik.sanjivani.base.GlobalClass
import com.talravik.sanjivani.base.Prefs
import com.talravik.sanjivani.ui.home.HomeFragment

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AppStartTest : TestSupport() {

    /**
     * Starts a fresh splash, idles 1500 ms and returns the first activity it started, or null if
     * it started none.
     */
    private fun routeFromSplash(): android.content.Intent? {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        idleFor(1500)
        return shadowOf(splash).nextStartedActivity
    }

    @Test
    fun splashWithoutLoginOpensLogin() {
        assertEquals(LoginActivity::class.java.name, routeFromSplash()!!.component!!.className)
    }

    @Test
    fun splashWithLoginOpensProfileUntilItIsUpdated() {
        // The login is stored but the in-memory user is replaced by an empty one, so the cName
        // check proves the splash reloads the user from storage.
        storeLogin(user(), profileUpdated = false)
        GlobalClass.currentUser = com.talravik.sanjivani.beans.UserBean()
        assertEquals(MyProfile::class.java.name, routeFromSplash()!!.component!!.className)
        assertEquals("Acme Works", GlobalClass.currentUser.cName)

        // With the flag set, the same stored login routes to main instead.
        Prefs.writeBoolean(context, Prefs.profileUpdatedAfterLogin, true)
        assertEquals(MainActivity::class.java.name, routeFromSplash()!!.component!!.className)
    }

    @Test
    fun splashWithoutNetworkShowsDialogAndOpensNothing() {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Every network is marked disconnected before the splash starts.
        cm.allNetworkInfo.forEach { shadowOf(it).setConnectionStatus(android.net.NetworkInfo.State.DISCONNECTED) }
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Waits longer than routeFromSplash does, then expects no start and a visible dialog.
        idleFor(2000)
        assertNull(shadowOf(splash).nextStartedActivity)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // Gathers the text of every TextView in the dialog's window to find its message.
        val texts = descendants(ShadowDialog.getLatestDialog().window!!.decorView).filterIsInstance<TextView>().map { it.text.toString() }
        assertTrue("Internet Not Available!" in texts)

        // Once the network is back, Try starts the splash over, which routes as on a normal start.
        cm.allNetworkInfo.forEach { shadowOf(it).setConnectionStatus(android.net.NetworkInfo.State.CONNECTED) }
        // The Try button is found by its label, so renaming it breaks this test.
        descendants(ShadowDialog.getLatestDialog().window!!.decorView).filterIsInstance<TextView>().first { it.text.toString() == "Try" }.performClick()
        assertEquals(SplashActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun faqLinkOpensTermsWithTitleAndUrl() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        splash.findViewById<TextView>(R.id.tv_faq).performClick()
        val intent = shadowOf(splash).nextStartedActivity
        assertEquals(Terms_And_Condition::class.java.name, intent.component!!.className)
        // The intent the splash built starts the terms screen, so the title and url extras are
        // checked end to end.
        val terms = Robolectric.buildActivity(Terms_And_Condition::class.java, intent).setup().get()
        assertEquals("FAQ", terms.findViewById<TextView>(R.id.tv_title).text.toString())
        // The shadow WebView records the loadUrl argument without loading anything.
        assertEquals("http://faq.example/", shadowOf(terms.findViewById<android.webkit.WebView>(R.id.wv_terms)).lastLoadedUrl)
    }

    @Test
    fun profileShowsUserAndItsButtonOpensMain() {
        storeLogin(user(), profileUpdated = false)
        val profile = Robolectric.buildActivity(MyProfile::class.java).setup().get()
        assertEquals("Asha Rao", profile.findViewById<TextView>(R.id.tv_uname).text.toString())
        assertEquals("12 Mill Road", profile.findViewById<TextView>(R.id.tv_caddress).text.toString())
        // The click must set the flag, open main and finish the profile.
        profile.findViewById<Button>(R.id.btn_proceed).performClick()
        assertTrue(Prefs.readBoolean(context, Prefs.profileUpdatedAfterLogin, false))
        assertEquals(MainActivity::class.java.name, shadowOf(profile).nextStartedActivity.component!!.className)
        assertTrue(profile.isFinishing)
    }

    @Test
    fun mainShowsHomeWithCompanyAndLogoutClearsLogin() {
        storeLogin(user(), profileUpdated = true)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Home is the first fragment in the child manager of main's primary navigation fragment.
        val home = main.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.fragments[0]
        assertTrue(home is HomeFragment)
        assertEquals("Acme Works", main.findViewById<TextView>(R.id.tv_cname).text.toString())
        assertEquals("12 Mill Road", main.findViewById<TextView>(R.id.tv_caddress).text.toString())

        // Logout is expected to clear IS_LOGIN and open login.
        main.findViewById<TextView>(R.id.tv_logout).performClick()
        assertFalse(Prefs.readBoolean(context, Prefs.IS_LOGIN, false))
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun loginWithAnEmptyFieldWarnsAndSendsNothing() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // Only the username is filled, so the check must stop before anything is stored.
        login.findViewById<TextView>(R.id.tie_username_login).text = "asha"
        login.findViewById<Button>(R.id.btn_submit_login).performClick()
        assertEquals("Please fill all fields", ShadowToast.getTextOfLatestToast())
        // An empty stored email and no started activity show that nothing was saved or opened.
        assertEquals("", Prefs.readString(context, Prefs.USEREMAIL, ""))
        assertNull(shadowOf(login).nextStartedActivity)
    }
}
