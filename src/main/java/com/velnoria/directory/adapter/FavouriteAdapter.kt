/*
 * Shows favourites as rows of alternating colour, each with a directory name, its category name
 * and a view button. onCreateViewHolder inflates item_favourites into MyViewHolderDr, and
 * onBindViewHolder fills the row and wires two taps. The button reports the row's position and
 * item to the supplied listener. Tapping the category name starts DirectoryActivity for that
 * category.
 */
package com.velnoria.directory.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.velnoria.directory.DirectoryActivity
import com.velnoria.directory.R
import com.velnoria.directory.model.Favourite

/**
 * Every read of listofFavourite uses !!, so it must be non-null before the RecyclerView asks for
 * the item count or binds a row.
 */
class FavouriteAdapter(val context: Context, val listofFavourite: List<Favourite>?, val click_listener: OnItemClickListener?) : RecyclerView.Adapter<FavouriteAdapter.MyViewHolderDr>() {

    /**
     * Callback for the view button; the adapter keeps it and hands it to each holder on bind.
     */
    interface OnItemClickListener {
        fun onItemClicklistener(postion: Int, item: Favourite)
    }

    class MyViewHolderDr(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtData = itemView.findViewById(R.id.txtData) as TextView
        val btnView = itemView.findViewById(R.id.btnView) as AppCompatButton
        val linearTop = itemView.findViewById(R.id.linearTop) as LinearLayout
        val txtType = itemView.findViewById(R.id.txtType) as TextView

        /**
         * Sets a new click listener on every bind, replacing the one a recycled row held, so a tap
         * reports the current binding's position and item; a null item makes the tap do nothing.
         */
        fun OnItemClickListener(postion: Int, item: Favourite?, listener: OnItemClickListener?) {
            btnView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    item?.let { listener!!.onItemClicklistener(postion, item) }
                }
            })
        }


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolderDr {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_favourites, parent, false)
        return MyViewHolderDr(view)
    }

    override fun getItemCount(): Int {
        return listofFavourite!!.size
    }

    override fun onBindViewHolder(holder: MyViewHolderDr, position: Int) {
        holder.txtData.text = listofFavourite!![position].directory_name
        holder.OnItemClickListener(position, listofFavourite!![position], click_listener)
        holder.txtType.text = listofFavourite!![position].category_name


        holder.txtType.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The category id and name travel as the "id" and "name" extras; the list is read
                // when the tap happens, at the position captured during bind.
                val intent = Intent(context, DirectoryActivity::class.java)
                intent.putExtra("id", listofFavourite!![position].category_id)
                intent.putExtra("name", listofFavourite!![position].category_name)
                context.startActivity(intent)
            }

        })

        // Both branches set a colour because rows are recycled: position 0 gets colorWhite, 1 gets
        // colorF1f1f1, 2 gets white again.
        if (position % 2 == 0) {

            holder.linearTop.setBackgroundColor(ContextCompat.getColor(context, R.color.colorWhite))
        } else {
            holder.linearTop.setBackgroundColor(ContextCompat.getColor(context, R.color.colorF1f1f1))

        }
    }
}
