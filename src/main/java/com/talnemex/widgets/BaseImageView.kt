/*
 * Loads the held image entity through Glide at a URL chosen for the view's current size, and loads
 * it again when the size changes. When the entity has a positive refresh rate, each load posts the
 * next one. Changing or clearing the entity drops any pending reload, and so does leaving the
 * window. Every bitmap Glide delivers is passed to the optional bitmap listener.
 */
package com.talnemex.widgets

import android.graphics.Bitmap
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import android.content.Context
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import com.bumptech.glide.Glide
import com.talnemex.baselib.parcelables.IImageBase

/**
 * An image view that loads an [IImageBase] at the size it is laid out at, and reloads a live
 * picture every time its refresh rate comes round. Null clears it.
 */
open class BaseImageView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var image: IImageBase? = null
    private var bitmapLoadingListener: ((Bitmap) -> Unit)? = null
    private val bitmapListener = object : RequestListener<String, GlideDrawable> {
        // Returning false lets Glide go on and handle the failure itself.
        override fun onException(e: Exception?, model: String?, target: Target<GlideDrawable>?, isFirstResource: Boolean) = false

        override fun onResourceReady(resource: GlideDrawable?, model: String?, target: Target<GlideDrawable>?, isFromMemoryCache: Boolean, isFirstResource: Boolean): Boolean {
            (resource as? GlideBitmapDrawable)?.bitmap?.let { bitmapLoadingListener?.invoke(it) }
            // Returning false lets Glide still put the drawable into this view after the listener
            // has the bitmap.
            return false
        }
    }

    /**
     * Told of every picture loaded, as a bitmap.
     */
    fun setBitmapLoadingListener(listener: ((Bitmap) -> Unit)?) {
        bitmapLoadingListener = listener
    }
    private val refresh = Runnable { load() }

    fun setImageEntity(image: IImageBase?) {
        // The same entity with a picture already shown is not loaded again.
        if (this.image == image && drawable != null) return
        this.image = image
        // Drops a reload that was scheduled for the previous entity.
        removeCallbacks(refresh)
        if (image == null) {
            Glide.clear(this)
            setImageDrawable(null)
        } else {
            load()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w > 0 && h > 0 && (w != oldw || h != oldh) && image != null) load()
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(refresh)
        super.onDetachedFromWindow()
    }

    private fun load() {
        val image = image ?: return
        // Before layout the size is 0, so the entity's plain URL is used instead of a sized one.
        val url = if (width > 0 && height > 0) image.getImageUrl(width, height, scaleType) else image.imageUrl
        if (url == null) {
            setImageDrawable(null)
        } else {
            try {
                Glide.with(context).load(url).dontAnimate().listener(bitmapListener).into(this)
            } catch (e: IllegalArgumentException) {
                // The activity is being destroyed; there is nothing to show the picture in.
            }
        }
        // refreshRate is in seconds: a rate of 30 schedules the next load in 30000 ms.
        if (image.refreshRate > 0) postDelayed(refresh, image.refreshRate * 1000L)
    }
}
