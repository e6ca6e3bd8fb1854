/*
 * Robolectric tests for the home screen in MainActivity, with a mobile saved so no login dialog
 * interrupts. start() returns the HomeFragment, and the assertions read its banner pager, chip
 * list and paged category list, as well as the page numbers StandIn.server received per path.
 * Tests steer the server through its failing and held sets and through per-test sample data. They
 * then check that the screen survives errors, an offline start, an early destroy and banner date
 * windows. The last test drives the two list adapters directly.
 */
package com.velnoria.directory

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.gson.JsonArray
import com.velnoria.directory.adapter.CategoryVerticalAdapter
import com.velnoria.directory.adapter.DirectoryAdapter
import com.velnoria.directory.model.CategoryListResponse
import com.velnoria.directory.model.DirectoryListResponse
import com.velnoria.directory.ui.home.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeTest {

    @Before
    fun loggedIn() {
        StandIn.reset()
        prefs().edit().putString("mobile", "9000000000").commit()
    }

    /**
     * The fragment under R.id.nav_host is cast to HomeFragment, so this fails if any other
     * fragment is shown first.
     */
    private fun start(): HomeFragment =
        startMain().supportFragmentManager.findFragmentById(R.id.nav_host) as HomeFragment

    /**
     * Scrolling up first means the large downward scroll always moves the list, even when it
     * already sits at the bottom. Each call therefore produces a real scroll that can ask for the
     * next page.
     */
    private fun RecyclerView.scrollToEnd() {
        scrollBy(0, -300)
        scrollBy(0, 100_000)
        settle()
    }

    @Test
    fun homeShowsBannersChipsAndPagedCategories() {
        val server = StandIn.server
        val home = start()
        assertEquals(2, home.vpBanner.adapter!!.count)
        assertEquals(4, home.recyclerView.adapter!!.itemCount)
        val rows = home.recyclerViewCategoryItem
        // The first page holds 10 categories, and each row shows its contact count as "N
        // Contacts".
        assertEquals(10, rows.adapter!!.itemCount)
        val first = rows.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Doctors", first.findViewById<TextView>(R.id.txtTitle).text)
        assertEquals("3 Contacts", first.findViewById<TextView>(R.id.txtContact).text)

        rows.scrollToEnd()
        assertEquals(12, rows.adapter!!.itemCount)
        // past the last page one request finds nothing, and then paging stops
        rows.scrollToEnd()
        rows.scrollToEnd()
        // The initial load asked for page 1 and the first two scrolls for pages 2 and 3. The third
        // scroll sent no request at all.
        assertEquals(listOf(1, 2, 3), server.received.bodies("category").map { it["page"] })
        assertEquals(12, rows.adapter!!.itemCount)

        // a refresh pages from the start again
        home.requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).refresh()
        // The refresh asks for page 1 and one scroll for page 2, appended after the earlier 1, 2,
        // 3. The list holds 12 again, so the refresh replaced rows instead of adding to them.
        rows.scrollToEnd()
        assertEquals(listOf(1, 2, 3, 1, 2), server.received.bodies("category").map { it["page"] })
        assertEquals(12, rows.adapter!!.itemCount)
    }

    @Test
    fun serverErrorsLeaveTheHomeScreenUsable() {
        val server = StandIn.server
        val home = start()
        val rows = home.recyclerViewCategoryItem
        // a page that fails closes the progress dialog and is asked for again on the next scroll
        server.failing.add("category")
        rows.scrollToEnd()
        assertFalse(progressShowing())
        server.failing.clear()
        rows.scrollToEnd()
        // Page 2 appears twice, once failing and once succeeding after the failing set is cleared,
        // so a failure does not advance the page counter.
        assertEquals(listOf(1, 2, 2), server.received.bodies("category").map { it["page"] })
        assertEquals(12, rows.adapter!!.itemCount)

        // a refresh that fails leaves empty lists, and the banner keeps turning
        server.failing.addAll(listOf("category", "prime_category", "banner"))
        home.requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).refresh()
        // Advancing the main looper six seconds lets any delayed banner turn run while the lists
        // are empty.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6))
        // A failed refresh leaves no children in any of the three lists; it clears what was shown
        // instead of keeping old rows.
        assertEquals(0, rows.childCount)
        assertEquals(0, home.recyclerView.childCount)
        assertEquals(0, home.vpBanner.childCount)
    }

    @Test
    fun leavingBeforeTheRepliesArriveIsSafe() {
        val server = StandIn.server
        // Holding the replies for these two paths keeps them unanswered while the activity is
        // paused, stopped and destroyed.
        server.held.addAll(listOf("big_banner", "category"))
        Robolectric.buildActivity(MainActivity::class.java).setup().pause().stop().destroy()
        // The held replies arrive only after destroy, and the test passes only if delivering them
        // raises nothing. A single big_banner request also shows there was no retry.
        server.release("big_banner")
        server.release("category")
        settle()
        assertEquals(1, server.received.bodies("big_banner").size)
    }

    @Test
    fun offlineShowsNoInternetAndRefreshReloads() {
        val server = StandIn.server
        // The current network info is kept so it can be restored, and no active network is
        // reported before the screen starts.
        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = cm.activeNetworkInfo
        shadowOf(cm).setActiveNetworkInfo(null)
        val home = start()
        val root = home.requireView()
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.li_no_intenet).visibility)
        assertEquals(View.GONE, root.findViewById<View>(R.id.li_home).visibility)
        // An offline start sends none of the three list requests.
        assertTrue(server.received.paths.none { it.endsWith("/category") || it.endsWith("/banner") || it.endsWith("/prime_category") })

        shadowOf(cm).setActiveNetworkInfo(network)
        // After the network is restored, a refresh alone brings back the home content with its
        // first page and both banners.
        root.findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).refresh()
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.li_home).visibility)
        assertEquals(View.GONE, root.findViewById<View>(R.id.li_no_intenet).visibility)
        assertEquals(10, home.recyclerViewCategoryItem.adapter!!.itemCount)
        assertEquals(2, home.vpBanner.adapter!!.count)
    }

    @Test
    fun bigBannerOpensItsLinkAndTracks() {
        start()
        // The big banner dialog appears on start with no user action.
        val dialog = dialogWith(R.id.ivBigBanner)!!
        dialog.findViewById<View>(R.id.ivBigBanner).performClick()
        settle()
        assertFalse(dialog.isShowing)
        assertEquals("https://www.velnoria-festival.example", nextStarted()!!.dataString)
        // The tap is tracked once with category_id 0, and the dialog closes before the link opens.
        assertEquals(listOf(0), tracked(1).map { it["category_id"] })
    }

    @Test
    fun dateWindowIncludesBothEndsForBannersAndBigBanner() {
        // Of the four banners, only the first two have today inside their start..end range,
        // counting both ends. The third starts tomorrow and the fourth ended yesterday, so the
        // pager holds 2.
        StandIn.reset(sample {
            add("banners", JsonArray().apply {
                add(banner(-1, "a.example", day(0), day(5)))
                add(banner(-1, "b.example", day(-5), day(0)))
                add(banner(-1, "c.example", day(1), day(5)))
                add(banner(-1, "d.example", day(-5), day(-1)))
            })
            // A big banner valid for today only, with an empty link.
            add("big_banners", JsonArray().apply { add(banner(-1, "", day(0), day(0))) })
        })
        val home = start()
        assertEquals(2, home.vpBanner.adapter!!.count)
        val dialog = dialogWith(R.id.ivBigBanner)!!
        // an empty link opens nothing; the tap is still tracked
        dialog.findViewById<View>(R.id.ivBigBanner).performClick()
        settle()
        assertNull(nextStarted())
        assertEquals(1, tracked(1).size)

        // A big banner starting tomorrow, and later one that ended yesterday, both raise no
        // dialog.
        StandIn.reset(sample { add("big_banners", JsonArray().apply { add(banner(-1, "x.example", day(1), day(9))) }) })
        start()
        assertNull(dialogWith(R.id.ivBigBanner))
        StandIn.reset(sample { add("big_banners", JsonArray().apply { add(banner(-1, "x.example", day(-9), day(-1))) }) })
        start()
        assertNull(dialogWith(R.id.ivBigBanner))
    }

    @Test
    fun bigBannerCloseTracksAndBannerPageOpensLinkWithHttps() {
        val home = start()
        val dialog = dialogWith(R.id.ivBigBanner)!!
        // Closing the big banner is tracked once and opens nothing.
        dialog.findViewById<View>(R.id.ivClose).performClick()
        settle()
        assertFalse(dialog.isShowing)
        assertEquals(1, tracked(1).size)
        assertNull(nextStarted())

        // Tapping the pager's banner image must start an intent whose data is an https address.
        home.vpBanner.findViewById<ImageView>(R.id.ivBanner).performClick()
        assertEquals("https://www.velnoria-offers.example", nextStarted()!!.dataString)
    }

    @Test
    fun categoryOpenTracksType2AndCallTrackingType4() {
        val home = start()
        val row = home.recyclerViewCategoryItem.findViewHolderForAdapterPosition(0)!!.itemView
        // A category row starts DirectoryActivity with that category's id and name.
        row.findViewById<View>(R.id.linearCategory).performClick()
        val intent = nextStarted()!!
        assertEquals(DirectoryActivity::class.java.name, intent.component!!.className)
        assertEquals(1, intent.getIntExtra("id", 0))
        assertEquals("Doctors", intent.getStringExtra("name"))

        // The chip at position 1 opens category 3.
        home.recyclerView.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(3, nextStarted()!!.getIntExtra("id", 0))

        // After callTracking and settle, the server holds type 2 records for both opened
        // categories, 1 and 3, each with the saved mobile, plus one type 4 record with category_id
        // 0.
        HomeFragment.trakingInterface.callTracking()
        settle()
        assertEquals(setOf(1, 3), tracked(2).map { it["category_id"] }.toSet())
        assertEquals(listOf("9000000000", "9000000000"), tracked(2).map { it["mobile"] })
        assertEquals(listOf(0), tracked(4).map { it["category_id"] })
    }

    @Test
    fun adIsPlacedOnlyWhereTheListReachesAndShowsItsIcon() {
        // An activity that is only built, not started, serves as the adapters' Context.
        val context = Robolectric.buildActivity(MainActivity::class.java).get()
        val ad = UnifiedNativeAd().apply {
            headline = "Ad headline"
            icon = UnifiedNativeAd.Image(ColorDrawable(Color.RED))
        }
        val rows: MutableList<Any> = mutableListOf(CategoryListResponse.DataBean(1, "A", "1"), CategoryListResponse.DataBean(2, "B", "2"))
        val adapter = CategoryVerticalAdapter(context, rows, null)
        // An ad at position 2 of a two-row list is not placed. At position 1 it is inserted into
        // the caller's own list, which grows to 3 with the ad at index 1.
        adapter.setAd(ad, 2)
        assertEquals(2, adapter.itemCount)
        adapter.setAd(ad, 1)
        assertEquals(3, adapter.itemCount)
        assertTrue(rows[1] is UnifiedNativeAd)

        val entries: MutableList<Any> = mutableListOf(DirectoryListResponse.DataBean(directory_name = "E", start_date = "2020-01-01", end_date = "2099-12-31"))
        val directory = DirectoryAdapter(context, entries, null)
        directory.setAd(ad, 0)
        // Measuring and laying out at a fixed size makes the RecyclerView bind its first holder,
        // so the ad row's views can be read.
        val list = RecyclerView(context).apply { layoutManager = LinearLayoutManager(context); this.adapter = directory }
        list.measure(0, 0)
        list.layout(0, 0, 320, 2000)
        val adView = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Ad headline", adView.findViewById<TextView>(R.id.ad_headline).text)
        assertEquals(View.VISIBLE, adView.findViewById<View>(R.id.ad_app_icon).visibility)
    }
}
