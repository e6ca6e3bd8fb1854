/*
 * Robolectric test that binds CountryAdapter to a real RecyclerView. It checks that the second row
 * shows its code and name, and that tapping that row passes the same CountryModel object to the
 * listener.
 */
package com.velnoria.directory

import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velnoria.directory.country.CountryAdapter
import com.velnoria.directory.country.CountryModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CountryAdapterTest {

    @Test
    fun rowsShowCodeAndNameAndATapHandsOverThatCountry() {
        val context = RuntimeEnvironment.getApplication()
        val countries = arrayListOf(CountryModel("+91", "India"), CountryModel("+977", "Nepal"))
        var picked: CountryModel? = null
        val list = RecyclerView(context)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = CountryAdapter(context, countries, object : CountryAdapter.OnItemClickListener {
            override fun onItemClicklistener(modal: CountryModel) {
                picked = modal
            }
        })
        // Measuring and laying out in a fixed 320 by 480 box makes the RecyclerView create and
        // bind its rows; without this, findViewHolderForAdapterPosition returns null.
        list.measure(0, 0)
        list.layout(0, 0, 320, 480)
        val row = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("+977", row.findViewById<TextView>(R.id.txtCountry).text)
        assertEquals("Nepal", row.findViewById<TextView>(R.id.txtCountryName).text)
        row.performClick()
        // assertSame rather than assertEquals: CountryModel has no equals, and the listener must
        // receive the list's own instance.
        assertSame(countries[1], picked)
    }
}
