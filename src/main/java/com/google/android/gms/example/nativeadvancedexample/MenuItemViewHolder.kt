/*
 * Binds one category entry to a row of a RecyclerView list. It fills in the category name and a
 * contact-count label, loads the feature image with Glide, and passes taps to the adapter's
 * listener. Rows are built through create, which inflates item_category_vertical, and bind is then
 * called with each entry. Views are looked up again on every bind, so a recycled holder is fully
 * overwritten with the new entry.
 */
package com.google.android.gms.example.nativeadvancedexample

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.velnoria.directory.R
import com.velnoria.directory.adapter.CategoryVerticalAdapter
import com.velnoria.directory.model.CategoryListResponse

class MenuItemViewHolder(parent: View) : RecyclerView.ViewHolder(parent) {

    fun bind(menuItem: CategoryListResponse.DataBean, clickListeners: CategoryVerticalAdapter.OnItemClickListener?) {
        val txtTitle = itemView.findViewById<TextView>(R.id.txtTitle)
        txtTitle.text = menuItem.category_name

        val txtContact = itemView.findViewById<TextView>(R.id.txtContact)
        // The count is joined as text, so a directory_count of 12 shows "12 Contacts".
        txtContact.text = menuItem.directory_count+" Contacts"

        val thumbUrl = menuItem.feature_image
        val defaultImage = R.drawable.ic_logo
        // A null or empty URL skips the network load and goes to the else branch, which shows only
        // the bundled logo.
        if (thumbUrl != null && thumbUrl != "") {

            var finalUrl: String
            if (!thumbUrl.contains("https://") && !thumbUrl.contains("http://")) {
                finalUrl = "https://$thumbUrl"
            } else {
                finalUrl = thumbUrl
            }


            val thumbnailRequest = Glide.with(itemView.context).load(
                defaultImage
            )
            //Shows the logo as a thumbnail while the full image is loading
            Glide.with(itemView.context).load(finalUrl)
                .thumbnail(thumbnailRequest)
                .into((itemView.findViewById<AppCompatImageView>(R.id.ivCategoryImage)))
        } else {
            Glide.with(itemView.context).load(defaultImage)
                .thumbnail(Glide.with(itemView.context).load(defaultImage))
                .into((itemView.findViewById<AppCompatImageView>(R.id.ivCategoryImage)))
        }

        // The listener is set again on every bind and replaces the previous item's listener, so a
        // recycled row reports the entry it currently shows.
        itemView.findViewById<LinearLayout>(R.id.linearCategory).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                if (menuItem != null) {
                    clickListeners!!.onItemClicklistener(menuItem)
                }

            }

        })
    }

    companion object {
        fun create(parent: ViewGroup): MenuItemViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_category_vertical, parent, false)
            return MenuItemViewHolder(view)
        }
    }
}
