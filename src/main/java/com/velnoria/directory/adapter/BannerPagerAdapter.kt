package com.velnoria.directory.adapter

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.velnoria.directory.R
import com.velnoria.directory.model.BannerResponse

/**
 * One page per banner of the list it was made with; callers fill that list and notify.
 */
class BannerPagerAdapter(
    val context: Context,
    val listofBanner: List<BannerResponse.DataBean>
) : PagerAdapter() {

    override fun getCount(): Int {
        return listofBanner.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // instantiateItem returns the page view itself as the key, so an identity check is enough.
        return view === `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(context).inflate(R.layout.item_banner, container, false)
        val ivBanner = view.findViewById<ImageView>(R.id.ivBanner)
        val banner = listofBanner[position]
        var image = banner.image
        // contains, not startsWith: a scheme anywhere in the string leaves it unchanged.
        if (!image.contains("https://") && !image.contains("http://")) {
            image = "https://$image"
        }
        Glide.with(context).load(image).into(ivBanner)
        ivBanner.setOnClickListener {
            // With an empty web_link the tap is still received but starts nothing.
            if (banner.web_link != "") {
                var url = banner.web_link
                if (!url.contains("https://") && !url.contains("http://")) {
                    url = "https://$url"
                }
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            }
        }
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    /**
     * Pages are made again after notifyDataSetChanged, so they follow the list.
     */
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }
}
