/*
 * Shows a Google Mobile Ads unified native ad as one RecyclerView row. The companion factory
 * inflates the ad_unified layout into a holder, and bind is then called with each ad. Binding
 * first registers the layout's child views as the asset slots of the UnifiedNativeAdView. It then
 * fills the headline and media, shows or hides each optional asset depending on whether the ad
 * supplies it, and hands the ad to the view last. Every step looks the ad view up again from
 * itemView, so no view reference is kept between binds.
 */
package com.velnoria.directory.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.formats.MediaView
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.velnoria.directory.R

/**
 * RecyclerView reuses a holder for different ads, so bind has to reset every view that an earlier
 * bind may have changed.
 */
class AdViewHolder(parent: View) : RecyclerView.ViewHolder(parent) {

    fun bind(nativeAd: UnifiedNativeAd) {
        // Each assignment tells the ad view which child plays which asset role. The IDs must exist
        // inside ad_view in ad_unified, or findViewById returns null.
        itemView.findViewById<UnifiedNativeAdView>(R.id.ad_view).mediaView = itemView.findViewById<UnifiedNativeAdView>(R.id.ad_view).findViewById<MediaView>(R.id.ad_media)
        itemView.findViewById<UnifiedNativeAdView>(R.id.ad_view).headlineView = itemView.findViewById<UnifiedNativeAdView>(R.id.ad_view).findViewById<TextView>(R.id.ad_headline)
        itemView.findViewById<UnifiedNativeAdView>(R.id.ad_view).bodyView = itemView.findViewById<UnifiedNativeAdView>(R.id.ad_view).findViewById<TextView>(R.id.ad_body)
        itemView.findViewById<UnifiedNativeAdView>(R.id.ad_view).callToActionView = itemView.findViewById<UnifiedNativeAdView>(R.id.ad_view).findViewById<Button>(R.id.ad_call_to_action)
        itemView.findViewById<UnifiedNativeAdView>(R.id.ad_view).iconView = itemView.findViewById<UnifiedNativeAdView>(R.id.ad_view).findViewById<ImageView>(R.id.ad_app_icon)
        itemView.findViewById<UnifiedNativeAdView>(R.id.ad_view).priceView = itemView.findViewById<UnifiedNativeAdView>(R.id.ad_view).findViewById<TextView>(R.id.ad_price)
        itemView.findViewById<UnifiedNativeAdView>(R.id.ad_view).starRatingView = itemView.findViewById<UnifiedNativeAdView>(R.id.ad_view).findViewById<RatingBar>(R.id.ad_stars)
        itemView.findViewById<UnifiedNativeAdView>(R.id.ad_view).storeView = itemView.findViewById<UnifiedNativeAdView>(R.id.ad_view).findViewById<TextView>(R.id.ad_store)
        itemView.findViewById<UnifiedNativeAdView>(R.id.ad_view).advertiserView = itemView.findViewById<UnifiedNativeAdView>(R.id.ad_view).findViewById<TextView>(R.id.ad_advertiser)

        (itemView.findViewById<UnifiedNativeAdView>(R.id.ad_view).headlineView as TextView).text = nativeAd.headline
        // The headline and media are set with no null check, unlike the optional assets below.
        itemView.findViewById<UnifiedNativeAdView>(R.id.ad_view).mediaView.setMediaContent(nativeAd.mediaContent)

        // Missing optional assets are hidden rather than filled with null.
        if (nativeAd.body == null) {
            // INVISIBLE keeps the empty view's space in the layout, so the row keeps its shape
            // between ads. Setting VISIBLE in the other branch undoes a hide left by a previously
            // bound ad.
            itemView.findViewById<UnifiedNativeAdView>(R.id.ad_view).bodyView.visibility = View.INVISIBLE
        } else {
            itemView.findViewById<UnifiedNativeAdView>(R.id.ad_view).bodyView.visibility = View.VISIBLE
            (itemView.findViewById<UnifiedNativeAdView>(R.id.ad_view).bodyView as TextView).text = nativeAd.body
        }

        // With no icon, a bundled placeholder image is shown instead of hiding the view.
        // Visibility is set only in the else branch, so in this case the view keeps whatever
        // visibility it already had.
        if (nativeAd.icon == null) {
            (itemView.findViewById<UnifiedNativeAdView>(R.id.ad_view).iconView as ImageView).setImageResource(R.drawable.ic_notification_logo1)
        } else {
            (itemView.findViewById<UnifiedNativeAdView>(R.id.ad_view).iconView as ImageView).setImageDrawable(nativeAd.icon.drawable)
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

        // starRating is a Double that is converted for the RatingBar, for example 4.5 becomes
        // 4.5f. The !! is reached only after the null case has taken the other branch.
        if (nativeAd.starRating == null) {
            itemView.findViewById<UnifiedNativeAdView>(R.id.ad_view).starRatingView.visibility = View.INVISIBLE
        } else {
            (itemView.findViewById<UnifiedNativeAdView>(R.id.ad_view).starRatingView as RatingBar).rating = nativeAd.starRating!!.toFloat()
            itemView.findViewById<UnifiedNativeAdView>(R.id.ad_view).starRatingView.visibility = View.VISIBLE
        }

        if (nativeAd.advertiser == null) {
            itemView.findViewById<UnifiedNativeAdView>(R.id.ad_view).advertiserView.visibility = View.INVISIBLE
        } else {
            (itemView.findViewById<UnifiedNativeAdView>(R.id.ad_view).advertiserView as TextView).text = nativeAd.advertiser
            itemView.findViewById<UnifiedNativeAdView>(R.id.ad_view).advertiserView.visibility = View.VISIBLE
        }

        // This must come after the ad's asset views are set.
        itemView.findViewById<UnifiedNativeAdView>(R.id.ad_view).setNativeAd(nativeAd)

    }

    companion object {
        /**
         * The layout is inflated with attachToRoot false because RecyclerView adds the row to the
         * parent itself. The parent is still passed so the layout params resolve against it.
         */
        fun create(parent: ViewGroup): AdViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.ad_unified, parent, false)
            return AdViewHolder(view)
        }
    }
}
