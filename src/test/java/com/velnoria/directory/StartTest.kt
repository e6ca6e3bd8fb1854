/*
 * Robolectric tests for MainActivity's start-up. With no saved mobile it shows a login dialog that
 * checks name, then mobile, sends the login with the Firebase token and saves both values. With a
 * saved mobile it only sends the token. Further tests check the update dialog raised by a higher
 * version_code in the sample, the drawer's destinations and the about text. login() fills and
 * submits whichever login dialog is showing.
 */
package com.velnoria.directory

import android.text.Layout
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.navigation.NavigationView
import com.google.firebase.iid.FirebaseInstanceId
import com.velnoria.directory.ui.home.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Before
    fun setUp() {
        StandIn.reset()
    }

    private fun login(name: String, mobile: String) {
        // The !! fails the test at once if no login dialog is showing.
        val dialog = dialogWith(R.id.btnLogin)!!
        dialog.findViewById<EditText>(R.id.edtName).setText(name)
        dialog.findViewById<EditText>(R.id.edtMobile).setText(mobile)
        dialog.findViewById<View>(R.id.btnLogin).performClick()
        settle()
    }

    @Test
    fun loginAsksUntilAMobileIsSavedAndTrackingSendsIt() {
        startMain()
        val dialog = dialogWith(R.id.btnLogin)!!
        login("", "")
        assertEquals("Please enter name", dialog.findViewById<EditText>(R.id.edtName).error)
        login("Asha", "")
        assertEquals("Please enter mobile number", dialog.findViewById<EditText>(R.id.edtMobile).error)
        // Neither refused attempt sent a login request to the server.
        assertTrue(StandIn.server.received.logins.isEmpty())

        login("Asha", "9811122233")
        assertFalse(dialog.isShowing)
        assertEquals("9811122233", prefs().getString("mobile", null))
        assertEquals("Asha", prefs().getString("name", null))
        // Name and mobile are saved in prefs, and the login carries the current Firebase token as
        // fcm_id.
        assertEquals(FirebaseInstanceId.getInstance().token, StandIn.server.received.logins[0]["fcm_id"])
        HomeFragment.trakingInterface.callTracking()
        settle()
        // Tracking after login sends the newly saved mobile.
        assertEquals("9811122233", tracked(4)[0]["mobile"])
    }

    @Test
    fun loginRefusedByTheServerSavesNothing() {
        startMain()
        // A name of one space gets past the local empty check, but the server refuses it. Its
        // message is shown as a toast, the dialog stays and no mobile is saved.
        login(" ", "9811122233")
        assertEquals("Name and mobile number are required", ShadowToast.getTextOfLatestToast())
        assertTrue(dialogWith(R.id.btnLogin)!!.isShowing)
        assertFalse(prefs().contains("mobile"))
    }

    @Test
    fun savedMobileSendsTheTokenAndSkipsLogin() {
        prefs().edit().putString("mobile", "9000000000").commit()
        startMain()
        // The token is recorded under the saved mobile, and no login dialog is shown.
        assertEquals(FirebaseInstanceId.getInstance().token, StandIn.server.received.fcmIds["9000000000"])
        assertNull(dialogWith(R.id.btnLogin))
    }

    @Test
    fun newerVersionShowsAnUpdateDialogThatStays() {
        prefs().edit().putString("mobile", "9000000000").commit()
        startMain()
        // The default sample raises no update dialog.
        assertNull(dialogWith(android.R.id.button1))

        // With version_code 2 in the sample, the update dialog appears and cannot be cancelled.
        StandIn.reset(sample { addProperty("version_code", 2) })
        val activity = startMain()
        val dialog = dialogWith(android.R.id.button1)!!
        assertFalse(shadowOf(dialog).isCancelable)
        dialog.findViewById<View>(android.R.id.button1).performClick()
        assertEquals("https://play.google.com/store/apps/details?id=${activity.packageName}", nextStarted()!!.dataString)
        // The button opens the store page for this package but leaves the dialog showing.
        assertTrue(dialog.isShowing)
    }

    @Test
    fun drawerOpensFavouritesVideoAboutAndWhatsApp() {
        prefs().edit().putString("mobile", "9000000000").commit()
        val menu = startMain().findViewById<NavigationView>(R.id.nav_view).menu
        // Each of these drawer items starts its own activity, checked by component class name.
        for ((item, screen) in listOf(
            R.id.nav_favourite to FavouriteActivity::class.java,
            R.id.nav_video to VideoPlayActivity::class.java,
            R.id.nav_about to AboutusActivity::class.java)) {
            menu.performIdentifierAction(item, 0)
            assertEquals(screen.name, nextStarted()!!.component!!.className)
        }
        // The WhatsApp item opens a link instead of an activity.
        menu.performIdentifierAction(R.id.nav_whatsapp, 0)
        assertEquals("https://wa.me/910000000000", nextStarted()!!.dataString)
    }

    @Test
    fun aboutShowsTheServersAboutTextJustified() {
        StandIn.reset(sample { addProperty("about", "Every shop in town, in one list.") })
        prefs().edit().putString("mobile", "9000000000").commit()
        startMain().findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_about, 0)
        val about = follow(AboutusActivity::class.java)
        val text = about.findViewById<TextView>(R.id.txtAbout)
        assertEquals("Every shop in town, in one list.", text.text.toString())
        // The server's about text is shown as given and justified between words.
        assertEquals(Layout.JUSTIFICATION_MODE_INTER_WORD, text.justificationMode)
    }
}
