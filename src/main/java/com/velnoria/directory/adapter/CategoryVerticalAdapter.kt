/*
 * Feeds a RecyclerView a mixed list of category entries and native ads, choosing the holder type
 * from the runtime class of each element. setAd splices ads into the same list. Binding checks the
 * element type again before handing it to the matching holder.
 */
package com.velnoria.directory.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.example.nativeadvancedexample.MenuItemViewHolder
import com.velnoria.directory.holder.AdViewHolder
import com.velnoria.directory.model.CategoryListResponse

class CategoryVerticalAdapter(
    val context: Context?,
    val listofCategorys: MutableList<Any>?,
    val click_listener: OnItemClickListener?
) :  RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val MENU_ITEM_VIEW_TYPE = 0
        private const val BANNER_AD_VIEW_TYPE = 1
    }

     /**
      * Refers to the same list object as listofCategorys, so ads inserted by setAd show up in the
      * item count.
      */
     var mDataShown: List<Any>? = listofCategorys


    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            MENU_ITEM_VIEW_TYPE -> MenuItemViewHolder.create(
                viewGroup
            )
            else -> AdViewHolder.create(viewGroup)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Anything other than a UnifiedNativeAd maps to the category row type.
        return when (listofCategorys?.get(position)) {
            is UnifiedNativeAd -> return BANNER_AD_VIEW_TYPE
            else -> return MENU_ITEM_VIEW_TYPE
        }

    }

    override fun getItemCount(): Int {
        return mDataShown!!.size
    }


    fun setAd(ad: UnifiedNativeAd, index: Int) {
        // Only insert the ad where the list already reaches that index
        if (listofCategorys!!.size <= index)
            return
        // With five entries, index 4 puts the ad before the old fifth entry, which moves to index
        // 5. Index 5 itself is rejected above.
        listofCategorys.add(index, ad)
        notifyItemInserted(index)
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MenuItemViewHolder) {
            val item = listofCategorys?.get(position)
            // An element of an unexpected class leaves the holder unbound rather than failing.
            if (item is CategoryListResponse.DataBean) {
                holder.bind(item, click_listener)
            }
        } else if (holder is AdViewHolder) {
            val item = listofCategorys?.get(position) as? UnifiedNativeAd
            if (item != null) {
                holder.bind(item)
            }
        }

    }


    interface OnItemClickListener {
        fun onItemClicklistener(item: CategoryListResponse.DataBean)
    }
}
