/*
 * Glide request listener that hides the loading image when the big banner's request ends, whether
 * the image loaded or failed.
 */
package com.velnoria.directory.ui.home

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * Hides the loading image once the big banner has loaded or failed.
 */
class BigBannerGlideListener(private val ivLoading: ImageView) : RequestListener<Drawable> {

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>?,
        isFirstResource: Boolean
    ): Boolean {
        ivLoading.visibility = View.GONE
        // Returning false leaves Glide to handle the failure as usual, including any error
        // drawable set on the request.
        return false
    }

    override fun onResourceReady(
        resource: Drawable?,
        model: Any?,
        target: Target<Drawable>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        ivLoading.visibility = View.GONE
        // Returning false lets Glide still put the loaded drawable into its target.
        return false
    }
}
