/*
 * Robolectric tests for the all-category screen, opened from home's button. rows reads its
 * category list, and search() types a keyword and fires the keyboard search action. open() clears
 * the server's received log after home has loaded, so the page numbers counted later belong to
 * this screen alone. Tests cover paging, chip filtering, local filtering while typing, and server
 * search results with featured entries ordered by their date window. They also cover the map link
 * fallback.
 */
package com.velnoria.directory

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.velnoria.directory.adapter.SearchCategoryAdapter
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SearchTest {

    @Before
    fun setUp() {
        StandIn.reset()
        prefs().edit().putString("mobile", "9000000000").commit()
    }

    /** The all-category screen, opened by Home's "All Category". */
    private fun open(): SearchActivity {
        startMain().findViewById<View>(R.id.btnAllCategory).performClick()
        StandIn.server.received.clear()
        return follow(SearchActivity::class.java)
    }

    private val SearchActivity.rows: RecyclerView get() = findViewById(R.id.recyclerViewCategoryItem)

    private fun SearchActivity.search(keyword: String) {
        val box = findViewById<EditText>(R.id.edtSearch)
        box.setText(keyword)
        // Firing IME_ACTION_SEARCH is what asks the server; setText alone only filters the rows
        // already loaded, as the "stor" step shows.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        settle()
    }

    @Test
    fun allCategoryScreenFromHomeChipsTypingAndSearch() {
        val search = open()
        assertEquals(10, search.rows.adapter!!.itemCount)
        // No upward step is needed here: page 1 sits at the top, so the large scroll moves the
        // list and asks for page 2.
        search.rows.scrollBy(0, 100_000)
        settle()
        assertEquals(12, search.rows.adapter!!.itemCount)
        search.rows.scrollBy(0, -300)
        search.rows.scrollBy(0, 100_000)
        settle()
        // Only pages 1 and 2 were requested, so the second scroll at the end of 12 rows sent
        // nothing.
        assertEquals(listOf(1, 2), StandIn.server.received.bodies("category").map { it["page"] })

        // the "Plumbers" chip shows its category alone; a second tap or "All" shows every row again
        val plumbers = search.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(1)!!.itemView
        plumbers.performClick()
        assertEquals(1, search.rows.adapter!!.itemCount)
        plumbers.performClick()
        assertEquals(12, search.rows.adapter!!.itemCount)
        // The chip is selected again before "All" is tapped, so "All" is checked while a filter is
        // active.
        plumbers.performClick()
        search.findViewById<View>(R.id.btnAllCategory).performClick()
        assertEquals(12, search.rows.adapter!!.itemCount)

        search.findViewById<EditText>(R.id.edtSearch).setText("stor")
        // Typing without the search action narrows the loaded rows locally to the 2 that match.
        assertEquals(2, search.rows.adapter!!.itemCount)

        search.search("sharma")
        val results = search.rows.adapter as SearchCategoryAdapter
        // The server search returns entry 1001 followed by a category row whose directory_id is 0,
        // both held in the one result list.
        assertEquals(listOf(1001, 0), results.listofCategory!!.map { it.directory_id })
        settle()
        // a category row opens its directory and is tracked; a single entry opens its details
        search.rows.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.linearCategory).performClick()
        // Row 1, the category row, opens the directory of category 1.
        assertEquals(1, nextStarted()!!.getIntExtra("id", 0))
        search.rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.btnView).performClick()
        assertEquals("Priya Sharma Law Chambers", dialogWith(R.id.txtDirectoryName)!!.findViewById<TextView>(R.id.txtDirectoryName).text)
        settle()
        // The type 2 records hold only category 1 from the category open; opening the entry's
        // details added no type 2 record.
        assertEquals(listOf(1), tracked(2).map { it["category_id"] })

        // an empty search shows the categories again, from their first page
        search.search("")
        // The empty search asks for page 1 again after the earlier pages 1 and 2, and the list
        // drops back to 10 rows.
        assertEquals(listOf(1, 2, 1), StandIn.server.received.bodies("category").map { it["page"] })
        assertEquals(10, search.rows.adapter!!.itemCount)
    }

    @Test
    fun aPageThatFailsIsAskedForAgain() {
        val search = open()
        // Page 2 fails once and is asked for again on the next scroll, giving pages 1, 2, 2 and 12
        // rows.
        StandIn.server.failing.add("category")
        search.rows.scrollBy(0, 100_000)
        settle()
        StandIn.server.failing.clear()
        search.rows.scrollBy(0, -300)
        search.rows.scrollBy(0, 100_000)
        settle()
        assertEquals(listOf(1, 2, 2), StandIn.server.received.bodies("category").map { it["page"] })
        assertEquals(12, search.rows.adapter!!.itemCount)
    }

    @Test
    fun mapLinkWithoutMapsAppOpensAsGiven() {
        val link = "https://maps.example/?q=Sharma%20Law%20Chambers"
        StandIn.reset(sample {
            // Sets the map link on entry 1001 inside the sample before the screen opens.
            getAsJsonArray("entries").map { it.asJsonObject }.first { it["directory_id"].asInt == 1001 }.addProperty("directory_map_link", link)
        })
        val search = open()
        search.search("sharma")
        search.rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.btnView).performClick()
        withoutMapsApp(link)
        dialogWith(R.id.liLocation)!!.findViewById<View>(R.id.liLocation).performClick()
        val map = nextStarted()!!
        assertEquals(link, map.dataString)
        // The intent names no package, so it is not aimed at a particular maps app.
        assertEquals(null, map.`package`)
    }

    @Test
    fun searchListsFeaturedInTheirWindowFirstAndKeepsServerOrderOtherwise() {
        // Every entry is named "Zeta" plus its id, so the keyword "zeta" matches all five.
        fun entry(id: Int, category: Int, featured: Int, start: String, end: String) = JsonParser().parse(
            """{"directory_id":$id,"directory_name":"Zeta $id","category_id":$category,"is_featured":$featured,"start_date":"$start","end_date":"$end"}""")
        StandIn.reset(sample {
            add("entries", JsonArray().apply {
                // Entry 1 is not featured, 2 is featured but ended yesterday, 3 is featured from
                // today, 4 is featured from tomorrow and 5 is featured until today. Featured
                // entries inside their window, both ends included, come first in server order,
                // giving 3, 5. The others follow in server order: 1, 2, 4.
                add(entry(1, 1, 0, day(-5), day(5)))
                add(entry(2, 2, 1, day(-5), day(-1)))
                add(entry(3, 3, 1, day(0), day(5)))
                add(entry(4, 4, 1, day(1), day(5)))
                add(entry(5, 5, 1, day(-5), day(0)))
            })
        })
        val search = open()
        search.search("zeta")
        val results = (search.rows.adapter as SearchCategoryAdapter).listofCategory!!
        assertEquals(listOf(3, 5, 1, 2, 4), results.map { it.directory_id })
        val stars = (0 until 3).map { search.rows.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<View>(R.id.ivFavourites).visibility }
        // The two in-window featured rows show the star, and row 2 (entry 1, not featured) does
        // not.
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.GONE), stars)
        // a starred row that is reused for one out of its window loses the star
        val holder = search.rows.findViewHolderForAdapterPosition(0)!!
        (search.rows.adapter as SearchCategoryAdapter).onBindViewHolder(holder, 3)
        assertEquals(View.GONE, holder.itemView.findViewById<View>(R.id.ivFavourites).visibility)
    }
}
