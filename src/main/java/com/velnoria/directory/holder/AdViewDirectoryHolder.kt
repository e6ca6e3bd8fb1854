/*
 * Fills a RecyclerView row with a Google Mobile Ads native ad. create inflates the row layout, and
 * bind fills it. bind first tells the UnifiedNativeAdView which child view holds each asset. It
 * then writes the headline, media, body, icon, price, store, rating and advertiser into those
 * views. Last, it hands the ad to the view with setNativeAd. Every step looks up the ad view again
 * by id from itemView.
 */
package com.velnoria.directory.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.velnoria.directory.R

class AdViewDirectoryHolder(parent: View): RecyclerView.ViewHolder(parent){
    companion object {
        /**
         * Inflates with attachToRoot false because RecyclerView attaches item views itself.
         * Passing parent still gives the row layout params suited to the list.
         */
        fun create(parent: ViewGroup): AdViewDirectoryHolder {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.ad__directory_unified, parent, false)
            return AdViewDirectoryHolder(view)
        }
    }


    fun bind(nativeAd: UnifiedNativeAd){
        // These assignments map each asset to its child view. They come before setNativeAd at the
        // end of bind, so the ad view already knows its asset views when the ad is handed over.
        itemView.findViewById<UnifiedNativeAdView>(R.id.ad_view).mediaView = itemView.findViewById<UnifiedNativeAdView>(R.id.ad_view).findViewById(R.id.ad_media)
        itemView.findViewById<UnifiedNativeAdView>(R.id.ad_view).headlineView = itemView.findViewById<UnifiedNativeAdView>(R.id.ad_view).findViewById(R.id.ad_headline)
        itemView.findViewById<UnifiedNativeAdView>(R.id.ad_view).bodyView = itemView.findViewById<UnifiedNativeAdView>(R.id.ad_view).findViewById(R.id.ad_body)
        itemView.findViewById<UnifiedNativeAdView>(R.id.ad_view).callToActionView = itemView.findViewById<UnifiedNativeAdView>(R.id.ad_view).findViewById(R.id.ad_call_to_action)
        itemView.findViewById<UnifiedNativeAdView>(R.id.ad_view).iconView = itemView.findViewById<UnifiedNativeAdView>(R.id.ad_view).findViewById(R.id.ad_app_icon)
        itemView.findViewById<UnifiedNativeAdView>(R.id.ad_view).priceView = itemView.findViewById<UnifiedNativeAdView>(R.id.ad_view).findViewById(R.id.ad_price)
        itemView.findViewById<UnifiedNativeAdView>(R.id.ad_view).starRatingView = itemView.findViewById<UnifiedNativeAdView>(R.id.ad_view).findViewById(R.id.ad_stars)
        itemView.findViewById<UnifiedNativeAdView>(R.id.ad_view).storeView = itemView.findViewById<UnifiedNativeAdView>(R.id.ad_view).findViewById(R.id.ad_store)
        itemView.findViewById<UnifiedNativeAdView>(R.id.ad_view).advertiserView = itemView.findViewById<UnifiedNativeAdView>(R.id.ad_view).findViewById(R.id.ad_advertiser)
        (itemView.findViewById<UnifiedNativeAdView>(R.id.ad_view).headlineView as TextView).text = nativeAd.headline
        itemView.findViewById<UnifiedNativeAdView>(R.id.ad_view).mediaView.setMediaContent(nativeAd.mediaContent)

        // A missing optional asset is made INVISIBLE rather than GONE, so its space is kept and
        // the row keeps one shape. Holders are reused across ads, so each branch sets visibility
        // explicitly. Otherwise a view hidden for one ad would stay hidden when a later ad that
        // has the asset is bound.
        if (nativeAd.body == null) {
            itemView.findViewById<UnifiedNativeAdView>(R.id.ad_view).bodyView.visibility = View.INVISIBLE
        } else {
            itemView.findViewById<UnifiedNativeAdView>(R.id.ad_view).bodyView.visibility = View.VISIBLE
            (itemView.findViewById<UnifiedNativeAdView>(R.id.ad_view).bodyView as TextView).text = nativeAd.body
        }

        // A missing icon shows a bundled drawable instead of being hidden. Visibility is set only
        // in the else branch, so this relies on the layout default.
        if (nativeAd.icon == null) {
            (itemView.findViewById<UnifiedNativeAdView>(R.id.ad_view).iconView as ImageView).setImageResource(R.drawable.ic_notification_logo1)
        } else {
            (itemView.findViewById<UnifiedNativeAdView>(R.id.ad_view).iconView as ImageView).setImageDrawable(
                nativeAd.icon.drawable
            )
            itemView.findViewById<UnifiedNativeAdView>(R.id.ad_view).iconView.visibility = View.VISIBLE
        }

        if (nativeAd.price == null) {
            itemView.findViewById<UnifiedNativeAdView>(R.id.ad_view).priceView.visibility = View.INVISIBLE
        } else {
            itemView.findViewById<UnifiedNativeAdView>(R.id.ad_view).priceView.visibility = View.VISIBLE
            (itemView.findViewById<UnifiedNativeAdView>(R.id.ad_view).priceView as TextView).text = nativeAd.price
        }

        if (nativeAd.store == null) {
            itemView.findViewById<UnifiedNativeAdView>(R.id.ad_view).storeView.visibility = View.INVISIBLE
        } else {
            itemView.findViewById<UnifiedNativeAdView>(R.id.ad_view).storeView.visibility = View.VISIBLE
            (itemView.findViewById<UnifiedNativeAdView>(R.id.ad_view).storeView as TextView).text = nativeAd.store
        }

        // starRating is a nullable Double. It is converted for RatingBar, so 4.5 becomes 4.5f.
        if (nativeAd.starRating == null) {
            itemView.findViewById<UnifiedNativeAdView>(R.id.ad_view).starRatingView.visibility = View.INVISIBLE
        } else {
            (itemView.findViewById<UnifiedNativeAdView>(R.id.ad_view).starRatingView as RatingBar).rating =
                nativeAd.starRating!!.toFloat()
            itemView.findViewById<UnifiedNativeAdView>(R.id.ad_view).starRatingView.visibility = View.VISIBLE
        }

        if (nativeAd.advertiser == null) {
            itemView.findViewById<UnifiedNativeAdView>(R.id.ad_view).advertiserView.visibility = View.INVISIBLE
        } else {
            (itemView.findViewById<UnifiedNativeAdView>(R.id.ad_view).advertiserView as TextView).text = nativeAd.advertiser
            itemView.findViewById<UnifiedNativeAdView>(R.id.ad_view).advertiserView.visibility = View.VISIBLE
        }

        // Called after every asset view is filled and registered, handing the ad itself to the
        // view.
        itemView.findViewById<UnifiedNativeAdView>(R.id.ad_view).setNativeAd(nativeAd)
    }

}
