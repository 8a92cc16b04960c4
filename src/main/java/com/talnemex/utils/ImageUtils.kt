package com.talnemex.utils

import android.content.Context
import com.bumptech.glide.DrawableTypeRequest
import com.bumptech.glide.Glide
import com.talnemex.baselib.parcelables.IImageBase

object ImageUtils {
    /**
     * A Glide request for the image's own url; the caller picks the target (a view or a size).
     */
    @JvmStatic
    fun loadImage(context: Context, image: IImageBase): DrawableTypeRequest<String> =
        Glide.with(context).load(image.imageUrl)
}
