/*
 * Shows directory entries mixed with native ads in one RecyclerView. Row types come from each
 * element's runtime class, and setAd inserts ads into the shared list, shifting later entries
 * down. Each entry bind wires the view button to the caller's listener and recomputes row shading.
 * It also sets a featured marker that depends on a date window.
 */
package com.velnoria.directory.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.velnoria.directory.R
import com.velnoria.directory.api.DbConstants
import com.velnoria.directory.holder.AdViewDirectoryHolder
import com.velnoria.directory.model.DirectoryListResponse
import java.text.SimpleDateFormat
import java.util.Date

class DirectoryAdapter(
    val context: Context,
    val listofDirectory: MutableList<Any>?,
    val click_listener: OnItemClickListener?
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val MENU_ITEM_VIEW_TYPE = 0
        private const val BANNER_AD_VIEW_TYPE = 1
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            MENU_ITEM_VIEW_TYPE -> MyViewHolderDr.create(
                viewGroup
            )
            else -> AdViewDirectoryHolder.create(
                viewGroup
            )
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Only UnifiedNativeAd elements become ad rows. Everything else is built as a directory
        // row and bound only if it is a DirectoryListResponse.DataBean.
        return when (listofDirectory?.get(position)) {
            is UnifiedNativeAd -> return BANNER_AD_VIEW_TYPE
            else -> return MENU_ITEM_VIEW_TYPE
        }
    }

    override fun getItemCount(): Int {
        return listofDirectory!!.size
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MyViewHolderDr) {
            val item = listofDirectory?.get(position)
            if (item is DirectoryListResponse.DataBean) {
                holder.bind(item, click_listener)
            }
        } else if (holder is AdViewDirectoryHolder) {
            val item = listofDirectory?.get(position) as? UnifiedNativeAd
            if (item != null) {
                holder.bind(item)
            }
        }

        // Marking holders not recyclable keeps them out of the shared pool, so a featured marker
        // that bind leaves untouched cannot carry over from another row.
        holder.setIsRecyclable(false)

    }

    fun setAd(ad: UnifiedNativeAd, index: Int) {
        // Only insert the ad where the list already reaches that index
        if (listofDirectory!!.size <= index)
            return
        // Later elements move down by one, so an ad at index 3 turns the old fourth entry into row
        // 4.
        listofDirectory.add(index, ad)
        notifyItemInserted(index)
    }

    interface OnItemClickListener {
        fun onItemClicklistener(item: DirectoryListResponse.DataBean)
    }

    // ViewHolder caches metadata about the item's location in your RecyclerView.
    class MyViewHolderDr(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtData = itemView.findViewById<TextView>(R.id.txtData)
        val btnView = itemView.findViewById<AppCompatButton>(R.id.btnView)
        val linearTop: LinearLayout = itemView.findViewById(R.id.linearTop)


        val ivFavourites: ImageView = itemView.findViewById(R.id.ivFavourites)


        /**
         * Replaces the button's click listener on every bind. A tap with a null listener throws at
         * the !! call.
         */
        fun OnItemClickListener(
            item: DirectoryListResponse.DataBean?,
            listener: OnItemClickListener?
        ) {
            btnView.setOnClickListener {
                item?.let { it1 -> listener!!.onItemClicklistener(it1) }
            }
        }
        fun bind(
            menuItem: DirectoryListResponse.DataBean,
            clickListeners: OnItemClickListener?
        ) {
            txtData.text = menuItem.directory_name
            OnItemClickListener(menuItem, clickListeners)

            // position counts ad rows too, so even rows get colorWhite and odd rows get
            // colorF1f1f1. An inserted ad flips the shading of every row after it.
            if (position%2 == 0) {
                linearTop.setBackgroundColor(ContextCompat.getColor(itemView.context,R.color.colorWhite))
            } else {
                linearTop.setBackgroundColor(ContextCompat.getColor(itemView.context,R.color.colorF1f1f1))
            }

            // The featured marker is only updated while today lies within the start/end dates
            val start_date: String = menuItem.start_date
            val end_date: String = menuItem.end_date
            val sdf = SimpleDateFormat(DbConstants.DATE_FORMATE)
            val d1: Date = sdf.parse(end_date)
            val d2: Date = sdf.parse(start_date)
            // Formatting today and parsing it back drops any time detail the format does not keep,
            // which lets today compare equal to a start or end date. A stored date that does not
            // match the format makes parse throw.
            val fd2: Date = sdf.parse(sdf.format(Date()))

            if (fd2.after(d2) && fd2.before(d1)) {
                if( menuItem.is_featured==1) {
                    ivFavourites.visibility = View.VISIBLE
                }else{
                    ivFavourites.visibility = View.GONE
                }
            }else if(fd2==d2 || fd2==d1){
                if( menuItem.is_featured==1) {
                    ivFavourites.visibility = View.VISIBLE
                }else{
                    ivFavourites.visibility = View.GONE
                }
            }

        }
        companion object {
            fun create(parent: ViewGroup): MyViewHolderDr {
                val view: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_directory, parent, false)
                return MyViewHolderDr(view)
            }
        }
    }
    override fun getItemId(position: Int): Long {
        // The id is the row index, so it shifts whenever an ad is inserted ahead of that row.
        return position.toLong()
    }
}
