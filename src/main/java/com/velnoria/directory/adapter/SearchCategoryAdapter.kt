/*
 * Shows search results in two row layouts, chosen for each item by directory_count. Items with a
 * count other than exactly one use item_category_vertical and View1ViewHolder, which show the
 * category, its count and a picture loaded with Glide. Items with a count of exactly one use
 * item_search and View2ViewHolder, which show the directory and category names and a featured icon
 * limited to a date range. Both holders are inner classes that read the adapter's list and
 * context. Each holder reports taps to the listener with the row's position, the item and a type
 * number, 1 or 2.
 */
package com.velnoria.directory.adapter

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.velnoria.directory.DirectoryActivity
import com.velnoria.directory.R
import com.velnoria.directory.api.DbConstants
import com.velnoria.directory.model.SearchResponse
import java.text.SimpleDateFormat
import java.util.Date

class SearchCategoryAdapter(val context: Context?, val listofCategory: List<SearchResponse.DataBean>?, val click_listener: OnItemClickListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnItemClickListener {
        /**
         * viewType is 1 for a category row and 2 for a single-directory row, matching the constant
         * each holder passes.
         */
        fun onItemClicklistener(position: Int, item: SearchResponse.DataBean, viewType: Int)
    }

    /**
     * With directory_count 3 this returns 1, with count 1 it returns 2, and with count 0 it falls
     * through to 1, so only a count of exactly one picks the single-entry layout.
     */
    override fun getItemViewType(position: Int): Int {
        if (listofCategory!![position].directory_count > 1) {
            return 1
        } else if (listofCategory!![position].directory_count == 1) {
            return 2
        }
        return 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 1) {
            var view: View = LayoutInflater.from(context).inflate(R.layout.item_category_vertical, parent, false)
            return View1ViewHolder(view)
        } else {
            var view: View = LayoutInflater.from(context).inflate(R.layout.item_search, parent, false)
            return View2ViewHolder(view)
        }

    }


    override fun getItemCount(): Int {
        return listofCategory!!.size
    }

    /**
     * Repeats the branching of getItemViewType so that each cast matches the holder created for
     * that position's view type; if the two ever disagree, the cast throws ClassCastException.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (listofCategory!![position].directory_count > 1) {
            (holder as View1ViewHolder).bind(position)
        } else if (listofCategory!![position].directory_count == 1) {
            (holder as View2ViewHolder).bind(position)
        } else {
            (holder as View1ViewHolder).bind(position)
        }

    }

    inner class View1ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtContact = itemView.findViewById(R.id.txtContact) as TextView
        val ivCategoryImage = itemView.findViewById(R.id.ivCategoryImage) as ImageView
        val txtTitle = itemView.findViewById(R.id.txtTitle) as TextView
        val linearCategory = itemView.findViewById(R.id.linearCategory) as LinearLayout

        /**
         * Replaces the click listener on each bind and reports type 1 for a tap anywhere on
         * linearCategory.
         */
        fun OnItemClickListener(postiion: Int, item: SearchResponse.DataBean?, clickListener: OnItemClickListener?, viewType: Int) {
            linearCategory.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    item?.let { clickListener!!.onItemClicklistener(postiion, item, 1) }
                }
            })
        }

        internal fun bind(position: Int) {
            txtTitle.text = listofCategory!![position].category_name
            // A count of 3 shows "3 Contacts"; a count of 0 also reaches this holder and shows "0
            // Contacts".
            txtContact.text = listofCategory!![position].directory_count.toString() + " Contacts"

            var image = listofCategory!![position].image
            if (image != null && image != "") {
                if (!image.contains("https://") && !image.contains("http://")) {
                    image = "https://" + image
                }

                // The ic_logo drawable is requested as a thumbnail, so the image view can show it
                // while the remote picture is still loading.
                val builder: RequestBuilder<Drawable> = Glide.with(context!!).load(image)
                builder.thumbnail(Glide.with(context!!).load(R.drawable.ic_logo))
                    .into(ivCategoryImage)
            } else {
                // a recycled row must not keep the previous category's picture
                Glide.with(context!!).clear(ivCategoryImage)
            }
            OnItemClickListener(position, listofCategory!![position], click_listener, 1)
        }

    }

    inner class View2ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtData = itemView.findViewById(R.id.txtData) as TextView
        val txtType = itemView.findViewById(R.id.txtType) as TextView
        val ivFavourites = itemView.findViewById(R.id.ivFavourites) as ImageView
        val btnView = itemView.findViewById(R.id.btnView) as AppCompatButton


        fun OnItemClickListener(postiion: Int, item: SearchResponse.DataBean?, clickListener: OnItemClickListener?, viewType: Int) {
            btnView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    item?.let { clickListener!!.onItemClicklistener(postiion, item, 2) }
                }
            })
        }

        internal fun bind(position: Int) {

            txtData.text = listofCategory!![position].directory_name
            txtType.text = listofCategory!![position].category_name


            // Opens DirectoryActivity with the category id and name as extras, reading the list
            // when the tap happens.
            txtType.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    val intent = Intent(context, DirectoryActivity::class.java)
                    intent.putExtra("id", listofCategory!![position].category_id)
                    intent.putExtra("name", listofCategory!![position].category_name)
                    context!!.startActivity(intent)
                }

            })


            val start_date = listofCategory!![position].start_date

            val end_date = listofCategory!![position].end_date

            // If start_date or end_date cannot be parsed with this pattern, ParseException
            // propagates out of bind, because nothing here catches it.
            val sdf = SimpleDateFormat(DbConstants.DATE_FORMATE)


            val endDate: Date = sdf.parse(end_date)
            var startDate: Date = sdf.parse(start_date)

            // Formatting the current time and parsing it back drops every field the pattern leaves
            // out, so today is compared with the parsed start and end dates on the same footing;
            // with a day-only pattern, any time on the start day equals startDate.
            val currentDate = sdf.parse(sdf.format(Date()))



            // Both the start day and the end day count as inside the range. Inside it,
            // ivFavourites is visible only when is_featured is 1; outside it, it is hidden.
            if (currentDate != startDate && currentDate != endDate) {
                // after and before are strict comparisons, which is why the equality check above
                // handles the boundary days separately.
                if (currentDate.after(startDate) && currentDate.before(endDate)) {
                    if (listofCategory!![position].is_featured == 1) {
                        ivFavourites.visibility = View.VISIBLE
                    } else {
                        ivFavourites.visibility = View.GONE
                    }
                } else {
                    ivFavourites.visibility = View.GONE
                }
            } else {
                if (listofCategory!![position].is_featured == 1) {
                    ivFavourites.visibility = View.VISIBLE
                } else {
                    ivFavourites.visibility = View.GONE
                }
            }


            // The listener is set after the fields are filled, and it reports type 2 for taps on
            // btnView.
            OnItemClickListener(position, listofCategory!![position], click_listener, 2)
        }

    }


}
