/*
 * Robolectric tests for the favourites screen, which is opened from the drawer. Each test resets
 * StandIn and saves a mobile so that no login dialog appears. It then writes Favourite rows
 * straight into the default Realm before opening the screen. Row clicks are checked through the
 * next started intent or the dialog they raise. The seeding must be committed before open(),
 * because the item count is asserted as soon as the screen shows.
 */
package com.velnoria.directory

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.velnoria.directory.model.Favourite
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FavouriteTest {

    /**
     * Builds an unmanaged Favourite whose mobile is derived from the id, so id 101 gives
     * "90000101". Both links start empty so each test sets only the link it checks.
     */
    private fun favourite(id: Int, name: String, categoryId: Int, category: String) = Favourite().apply {
        directory_id = id
        directory_name = name
        category_id = categoryId
        category_name = category
        directory_mobile = "90000$id"
        directory_link = ""
        directory_map_link = ""
    }

    @Before
    fun setUp() {
        StandIn.reset()
        // A saved mobile is what keeps the start-up login dialog away, as StartTest shows.
        prefs().edit().putString("mobile", "9000000000").commit()
    }

    /** The favourites screen, opened from the drawer. */
    private fun open(): FavouriteActivity {
        // Goes through the drawer menu item instead of starting the activity directly, so the
        // intent the app itself builds is the one followed.
        startMain().findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_favourite, 0)
        return follow(FavouriteActivity::class.java)
    }

    @Test
    fun favouritesListOpenTheirDetailsAndRemove() {
        val realm = Realm.getDefaultInstance()
        // Both rows go in one transaction, which is committed before the screen reads them.
        realm.beginTransaction()
        realm.insertOrUpdate(favourite(101, "Dr. Anil Sharma Clinic", 1, "Doctors"))
        realm.insertOrUpdate(favourite(501, "Punjab Dhaba", 5, "Restaurants"))
        realm.commitTransaction()

        val activity = open()
        val rows = activity.findViewById<RecyclerView>(R.id.recyclerFavourite)
        assertEquals(2, rows.adapter!!.itemCount)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.iv_no_data_found).visibility)

        // Position 1 is the second row inserted (id 501). Its type label opens the directory for
        // its category, passing category id 5 and the category name, not the entry's own id.
        rows.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.txtType).performClick()
        val directory = nextStarted()!!
        assertEquals(5, directory.getIntExtra("id", 0))
        assertEquals("Restaurants", directory.getStringExtra("name"))

        // Position 0 is entry 101. Its view button raises a details dialog whose favourite button
        // reads as a remove action, because the entry is already saved.
        rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.btnView).performClick()
        val dialog = dialogWith(R.id.txtAddtoFav)!!
        assertEquals("Dr. Anil Sharma Clinic", dialog.findViewById<TextView>(R.id.txtDirectoryName).text)
        val remove = dialog.findViewById<TextView>(R.id.txtAddtoFav)
        assertEquals("Remove from favourite", remove.text)
        // A single click closes the dialog, drops the row from the adapter at once and deletes it
        // from Realm, leaving only id 501.
        remove.performClick()
        assertFalse(dialog.isShowing)
        assertEquals(1, rows.adapter!!.itemCount)
        assertEquals(listOf(501), Realm.getDefaultInstance().where(Favourite::class.java).findAll().map { it.directory_id })
    }

    @Test
    fun favouriteLinksKeepTheirSchemeAndMapsFallBack() {
        val map = "https://maps.example/?q=Punjab%20Dhaba"
        val realm = Realm.getDefaultInstance()
        realm.beginTransaction()
        realm.insertOrUpdate(favourite(501, "Punjab Dhaba", 5, "Restaurants").apply {
            // The website link already carries an http scheme, and the test expects it opened
            // exactly as stored.
            directory_link = "http://punjabdhaba.example"
            directory_map_link = map
        })
        realm.commitTransaction()

        open().findViewById<RecyclerView>(R.id.recyclerFavourite).findViewHolderForAdapterPosition(0)!!
            .itemView.findViewById<View>(R.id.btnView).performClick()
        val dialog = dialogWith(R.id.txtAddtoFav)!!
        dialog.findViewById<View>(R.id.liWebsite).performClick()
        assertEquals("http://punjabdhaba.example", nextStarted()!!.dataString)
        // With withoutMapsApp(map) called first, the location row must open the stored map link
        // unchanged.
        withoutMapsApp(map)
        dialog.findViewById<View>(R.id.liLocation).performClick()
        assertEquals(map, nextStarted()!!.dataString)
    }

    @Test
    fun noFavouritesShowsTheEmptyView() {
        // No rows are seeded here, so the empty image shows and the list is hidden, the reverse of
        // the check at the start of the first test.
        val activity = open()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.iv_no_data_found).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.recyclerFavourite).visibility)
    }
}
