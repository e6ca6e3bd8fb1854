/*
 * Lists categories as tappable text labels, styling each one by its isSelected flag. Taps are
 * reported, with the row position and the item, to a listener the caller supplies. The adapter
 * only reads selection state and never changes it.
 */
package com.velnoria.directory.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.velnoria.directory.R
import com.velnoria.directory.model.PrimeCategoryResponse

class CategoryAdapter(
    val context: Context?,
    val listofCategory: List<PrimeCategoryResponse.DataBean>?,
    val click_listener: OnItemClickListener?
) : RecyclerView.Adapter<CategoryAdapter.MyViewHolderDr>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolderDr {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_category, parent, false)
        return MyViewHolderDr(view)
    }

    override fun getItemCount(): Int {
        // The list must be non-null, or this throws as soon as the RecyclerView asks for the
        // count.
        return listofCategory!!.size
    }

    override fun onBindViewHolder(holder: MyViewHolderDr, position: Int) {
        holder.txtCateogryName.text = listofCategory!![position].category_name
        holder.OnItemClickListener(position, listofCategory!![position], click_listener)


        // Selected rows get the filled background with black text, and others get the outlined one
        // with white text. Both branches set both values because a reused holder keeps its last
        // styling.
        if (listofCategory!![position].isSelected) {
            holder.txtCateogryName.setBackgroundResource(R.drawable.button_normal)
            holder.txtCateogryName.setTextColor(ContextCompat.getColor(context!!, R.color.colorBlack))
        } else {
            holder.txtCateogryName.setBackgroundResource(R.drawable.button_border)
            holder.txtCateogryName.setTextColor(ContextCompat.getColor(context!!, R.color.colorWhite))
        }
    }

    interface OnItemClickListener {
        fun onItemClicklistener(position: Int, item: PrimeCategoryResponse.DataBean)
    }

    class MyViewHolderDr(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtCateogryName = itemView.findViewById<TextView>(R.id.txtCategoryName)
        /**
         * Replaces the click listener on each bind, so the position and item it captures belong to
         * the current row. The listener must be non-null when a tap happens.
         */
        fun OnItemClickListener(
            postiion: Int,
            item: PrimeCategoryResponse.DataBean?,
            clickListener: OnItemClickListener?
        ) {
            txtCateogryName.setOnClickListener {
                item?.let { it1 -> clickListener!!.onItemClicklistener(postiion, it1) }
            }
        }
    }
}
