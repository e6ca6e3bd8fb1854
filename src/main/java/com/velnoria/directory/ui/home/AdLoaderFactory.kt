package com.velnoria.directory.ui.home

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.velnoria.directory.R

/**
 * Builds the home list's ad loader: each loaded native ad goes into the category list at the
 * fragment's adIndex, and the next one is asked for while the list holds adIndex + 15 rows.
 */
class AdLoaderFactory(private val fragment: HomeFragment) {

    fun invoke(): AdLoader {
        return AdLoader.Builder(fragment.requireContext(), fragment.getString(R.string.native_ad)).forUnifiedNativeAd {
            if (fragment.activity == null || fragment.requireActivity().isDestroyed) {
                it.destroy()
                return@forUnifiedNativeAd
            }
            fragment.categoryVAdapter.setAd(it, fragment.adIndex)
            val ads = fragment.adIndex + 15
            if (fragment.list.size >= ads) {
                fragment.loadAds()
                fragment.adIndex = ads
            }
        }.withAdListener(object : AdListener() {
            override fun onAdFailedToLoad(errorCode: Int) {
            }
        }).build()
    }
}
