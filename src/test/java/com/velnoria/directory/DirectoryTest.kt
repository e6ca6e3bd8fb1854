/*
 * Robolectric tests of the directory screen. Each test resets StandIn and saves a mobile number.
 * Some reshape the sample data with sample { } before opening the screen. The tests then click
 * through views and check the text shown, the intents started, the requests recorded and the
 * favourites stored in Realm. The details helper opens an entry's dialog, giving several tests one
 * shared path into the per-entry actions.
 */
package com.velnoria.directory

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.velnoria.directory.model.Favourite
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DirectoryTest {

    @Before
    fun setUp() {
        StandIn.reset()
        // commit finishes the write before returning, so the mobile is in place before any screen
        // opens; directoryCallTrackingSendsType4 expects this number back.
        prefs().edit().putString("mobile", "9000000000").commit()
    }

    private val DirectoryActivity.rows: RecyclerView get() = findViewById(R.id.recyclerViewDirectory)

    /**
     * Clicks the view button on the entry at position, calls settle(), and returns the dialog that
     * has the add-to-favourite label; the !! fails the test at once if that dialog is missing.
     */
    private fun DirectoryActivity.details(position: Int): android.app.Dialog {
        rows.row(position).findViewById<View>(R.id.btnView).performClick()
        settle()
        return dialogWith(R.id.txtAddtoFav)!!
    }

    @Test
    fun directoryShowsEntriesBannerSearchShareAndRefresh() {
        val directory = openDirectory()
        assertEquals("Doctors", directory.findViewById<TextView>(R.id.txtTitle).text)
        // The default sample gives 3 rows; after the search below, 2 remain.
        assertEquals(3, directory.rows.adapter!!.itemCount)
        assertEquals(1, directory.findViewById<androidx.viewpager.widget.ViewPager>(R.id.vpBanner).adapter!!.count)

        directory.findViewById<AppCompatEditText>(R.id.edtSearch).setText("sharma")
        directory.findViewById<View>(R.id.iv_search).performClick()
        assertEquals(2, directory.rows.adapter!!.itemCount)

        directory.findViewById<View>(R.id.ivShare).performClick()
        // Sharing goes through a chooser, so the shared text sits in the chooser's EXTRA_INTENT
        // and must contain the category title.
        val share = nextStarted()!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Doctors"))
        directory.findViewById<View>(R.id.btnAddDetails).performClick()
        val feedback = nextStarted()!!
        assertEquals(FeedbackActivity::class.java.name, feedback.component!!.className)
        // The feedback screen receives category id 1 under the "id" extra.
        assertEquals(1, feedback.getIntExtra("id", 0))

        val swipe = directory.findViewById<SwipeRefreshLayout>(R.id.swipetoRefresh)
        swipe.refresh()
        assertEquals(3, directory.rows.adapter!!.itemCount)
        // One directory request at open and one at refresh make 2 recorded bodies.
        assertEquals(2, StandIn.server.received.bodies("directory").size)
        // offline a refresh fetches nothing and leaves the list and banner empty
        val cm = directory.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).setActiveNetworkInfo(null)
        swipe.refresh()
        assertEquals(0, directory.rows.childCount)
        assertEquals(0, directory.findViewById<ViewGroup>(R.id.vpBanner).childCount)

        directory.findViewById<View>(R.id.btnHomepage).performClick()
        assertTrue(directory.isFinishing)
    }

    @Test
    fun emptyCategoryShowsNoData() {
        // With an empty entries array, the no-data view must replace the list.
        StandIn.reset(sample { add("entries", JsonArray()) })
        val directory = openDirectory()
        assertEquals(View.VISIBLE, directory.findViewById<View>(R.id.noDataFound).visibility)
        assertEquals(View.GONE, directory.rows.visibility)
    }

    @Test
    fun detailsDialogShowsTheEntryAndItsActions() {
        // CALL_PHONE is granted first because the phone action is expected to start ACTION_CALL
        // directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE)
        val dialog = openDirectory().details(0)
        assertEquals("Dr. Anil Sharma Clinic", dialog.findViewById<TextView>(R.id.txtDirectoryName).text)
        assertEquals("Doctors", dialog.findViewById<TextView>(R.id.txtHeader).text)
        assertEquals("General physician. Mon-Sat 9am-1pm, 5pm-8pm.", dialog.findViewById<TextView>(R.id.txtDescriptions).text)
        assertEquals("+919000000101", dialog.findViewById<TextView>(R.id.txtMobileNumber).text)
        // Opening the details records exactly one request under tracked(3), carrying category_id
        // 1.
        assertEquals(listOf(1), tracked(3).map { it["category_id"] })

        dialog.findViewById<View>(R.id.liPhone).performClick()
        settle()
        val call = nextStarted()!!
        assertEquals(Intent.ACTION_CALL, call.action)
        // The call and sms URIs carry the number without the +91 that the dialog shows.
        assertEquals("tel:9000000101", call.dataString)
        dialog.findViewById<View>(R.id.liWhatsapp).performClick()
        // The whatsapp action keeps the full number with its +91 and adds a text parameter.
        assertTrue(nextStarted()!!.dataString!!.startsWith("https://api.whatsapp.com/send?phone=+919000000101&text="))
        dialog.findViewById<View>(R.id.liMessage).performClick()
        assertEquals("sms:9000000101", nextStarted()!!.dataString)
        dialog.findViewById<View>(R.id.liWebsite).performClick()
        assertEquals("https://www.sharmaclinic.example", nextStarted()!!.dataString)
        dialog.findViewById<View>(R.id.liShare).performClick()
        // The shared text starts with the name, a newline, and the number with a space after the
        // country code.
        assertTrue(nextStarted()!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("Dr. Anil Sharma Clinic\n+91 9000000101"))
        dialog.findViewById<View>(R.id.liLocation).performClick()
        val map = nextStarted()!!
        // The map intent is aimed at the maps app's package and carries the entry's map link as
        // its data.
        assertEquals("com.google.android.apps.maps", map.`package`)
        assertEquals("https://maps.example/?q=Sharma+Clinic", map.dataString)
        dialog.findViewById<View>(R.id.txtFixNow).performClick()
        assertEquals(FeedbackActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun linksKeepTheirSchemeAndEmptyLinksOpenNothing() {
        val map = "https://maps.example/?q=Park%20Clinic"
        // A fourth entry is added with an http website and a map link that already have schemes.
        StandIn.reset(sample {
            getAsJsonArray("entries").add(JsonParser().parse(
                """{"directory_id":104,"directory_name":"Park Clinic","category_id":1,"directory_link":"http://parkclinic.example","directory_map_link":"$map","start_date":"2020-01-01","end_date":"2099-12-31"}"""))
        })
        val directory = openDirectory()
        directory.details(1).findViewById<View>(R.id.liWebsite).performClick()
        assertEquals("https://citycare.example", nextStarted()!!.dataString)
        val noLinks = directory.details(2)
        noLinks.findViewById<View>(R.id.liWebsite).performClick()
        noLinks.findViewById<View>(R.id.liLocation).performClick()
        // Neither tap on the third entry may start an activity.
        assertNull(nextStarted())
        val plain = directory.details(3)
        plain.findViewById<View>(R.id.liWebsite).performClick()
        // http stays http: a link that already has a scheme is not rewritten to https.
        assertEquals("http://parkclinic.example", nextStarted()!!.dataString)
        // with no maps app the link opens as given in any app
        withoutMapsApp(map)
        plain.findViewById<View>(R.id.liLocation).performClick()
        assertEquals(map, nextStarted()!!.dataString)
    }

    @Test
    fun addToFavouriteStoresTheEntryOnce() {
        val dialog = openDirectory().details(0)
        val label = dialog.findViewById<TextView>(R.id.txtAddtoFav)
        label.performClick()
        assertEquals("Added to favourite", label.text)
        assertEquals("added to favourite", ShadowToast.getTextOfLatestToast())
        label.performClick()
        // Still one toast after two taps: a repeated tap on the same entry shows nothing new.
        assertEquals(1, ShadowToast.shownToastCount())
        val stored = Realm.getDefaultInstance().where(Favourite::class.java).findAll()
        // Realm holds exactly one Favourite, id 101, with its category name copied in.
        assertEquals(listOf(101), stored.map { it.directory_id })
        assertEquals("Doctors", stored[0].category_name)
    }

    @Test
    fun directoryCallTrackingSendsType4() {
        // callTracking records one request under tracked(4) with category_id 0 and the mobile
        // saved in setUp.
        openDirectory().callTracking()
        settle()
        assertEquals(listOf(0), tracked(4).map { it["category_id"] })
        assertEquals("9000000000", tracked(4)[0]["mobile"])
    }

    @Test
    fun featuredStarShowsOnlyInsideTheDateWindow() {
        // Builds a minimal entry JSON with the given id, featured flag, and start and end strings.
        fun entry(id: Int, featured: Int, start: String, end: String) = JsonParser().parse(
            """{"directory_id":$id,"directory_name":"E$id","category_id":1,"is_featured":$featured,"start_date":"$start","end_date":"$end"}""")
        StandIn.reset(sample {
            add("entries", JsonArray().apply {
                add(entry(1, 1, day(0), day(3)))
                add(entry(2, 1, day(-3), day(0)))
                add(entry(3, 1, day(-3), day(-1)))
                add(entry(4, 0, day(-3), day(3)))
            })
        })
        val rows = openDirectory().rows
        val stars = (0 until 4).map { rows.row(it).findViewById<ImageView>(R.id.ivFavourites).visibility }
        // Expected stars, row by row: a window that starts at day(0) and one that ends at day(0)
        // both count as inside. A window that ended at day(-1) is outside. is_featured 0 hides the
        // star even inside its window.
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE), stars)
    }
}
