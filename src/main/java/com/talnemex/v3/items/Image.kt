/*
 * Holds typed, sized image variants built from DTOs and produces URLs for a requested size.
 * Companion factories filter DTOs by a type group, drop incomplete entries and wrap the rest, and
 * an empty input list yields null. Sized requests pick the variant whose aspect ratio is nearest
 * the request and store its index in currentIndex, which later zero-height requests reuse. URLs
 * are made by filling width, height and crop placeholders in the chosen variant's url template.
 */
package com.talnemex.v3.items

import android.widget.ImageView

import com.talnemex.baselib.parcelables.IImageBase
import com.talnemex.v3.dto.ImageDto

import java.io.Serializable

import kotlin.math.abs
import kotlin.math.max

data class Image private constructor (private val images: List<InternalImage>, private val isLivePreview: Boolean) : IImageBase, Serializable {
    /**
     * Starts at the first variant, and only findImageBySize moves it. Because it is declared
     * outside the constructor, equals, hashCode and copy ignore it.
     */
    private var currentIndex: Int = 0

    /**
     * Uses the first variant at its own stored size and leaves currentIndex unchanged.
     */
    override fun getImageUrl(): String? = this.images.getOrNull(0)?.let { getSizedUrl(it, it.width, it.height, null) }
    /**
     * Both sized overloads put the requested size, not the chosen variant's size, into the
     * template. Only the three-argument form can request cropping.
     */
    override fun getImageUrl(width: Int, height: Int): String? =
            findImageBySize(width.toFloat(), height.toFloat())?.let { getSizedUrl(it, width, height, null) }
    override fun getImageUrl(width: Int, height: Int, scaleType: ImageView.ScaleType?): String? =
            findImageBySize(width.toFloat(), height.toFloat())?.let { getSizedUrl(it, width, height, scaleType) }

    /**
     * Live previews report a 10-second refresh, and every other image reports 0.
     */
    override fun getRefreshRate(): Int = if (isLivePreview) livePreviewRefreshRateSec else 0

    /**
     * Throws on an empty list, so findImageBySize checks for emptiness before using it.
     */
    private val currentImage: InternalImage
        get() = this.images[this.currentIndex]

    private data class InternalImage (
            val type: String,
            val url: String,
            val width: Int,
            val height: Int
    ): Serializable

    companion object {
        /**
         * The smallest width-to-height ratio that live preview URLs are widened to.
         */
        private const val livePreviewAspect = 1.9f
        private const val livePreviewRefreshRateSec = 10
        private const val logoType = "logo"

        private val posterTypes = setOf("poster", "banner_small")
        private val bannerTypes = setOf("banner", "banner_wide", "promo_banner")
        private val previewTypes = setOf("preview", "card_preview")
        private val iconTypes = setOf("icon", "icon_android")
        private val logoTypes = setOf(logoType)
        private val headerTypes = setOf("header")

        /**
         * Each type-group factory returns null for null input or when no DTO has a matching type.
         */
        fun banner(data: List<ImageDto>?): Image? =
                create(filter(data, bannerTypes), false)

        fun poster(data: List<ImageDto>?): Image? =
                create(filter(data, posterTypes), false)

        fun logo(data: List<ImageDto>?): Image? =
                create(filter(data, logoTypes), false)

        fun preview(data: List<ImageDto>?): Image? =
                create(filter(data, previewTypes), false)

        fun icon(data: List<ImageDto>?): Image? =
                create(filter(data, iconTypes), false)

        fun header(data: List<ImageDto>?): Image? =
                create(filter(data, headerTypes), false)

        /**
         * Wraps a single DTO without type filtering and marks it live, which turns on the width
         * fix and the refresh rate.
         */
        fun livePreview(data: ImageDto?): Image? =
                if (data != null) create(listOf(data), true) else null

        fun all(data: List<ImageDto>?): Image? =
                if (data != null) create(data, false) else null

        /**
         * An empty list gives null. A non-empty list whose entries all lack a field still gives an
         * Image with no variants, and every getImageUrl on it returns null.
         */
        private fun create(data: List<ImageDto>?, isLivePreview: Boolean) = data
                ?.takeIf { it.isNotEmpty() }
                ?.mapNotNull { convertImageDto(it) }
                ?.let { Image(it, isLivePreview) }

        private fun filter(data: List<ImageDto>?, typeIn: Set<String>) = data?.filter { typeIn.contains(it.type) }

        /**
         * Drops any DTO that is missing its type, url, width or height.
         */
        private fun convertImageDto(dto: ImageDto) =
                if (dto.height != null && dto.width != null && dto.type != null && dto.url != null) {
                    InternalImage(dto.type, dto.url, dto.width, dto.height)
                } else {
                    null
                }

        /**
         * These patterns match the literal {width}, {height} and {crop} placeholders in url
         * templates.
         */
        private val widthRegex = "\\{width\\}".toRegex()
        private val heightRegex = "\\{height\\}".toRegex()
        private val cropRegex = "\\{crop\\}".toRegex()
    }

    private fun getSizedUrl(image: InternalImage, width: Int, height: Int, scaleType: ImageView.ScaleType?): String {
        val fixedWidth = fixWidthIfPreview(width, height)
        // CENTER_CROP puts c in the crop placeholder, and any other or null scale type removes the
        // placeholder.
        val crop = when (scaleType) {
            ImageView.ScaleType.CENTER_CROP -> "c"
            else -> ""
        }
        return image.url
                .replace(cropRegex, crop)
                .replace(heightRegex, height.toString())
                .replace(widthRegex, fixedWidth.toString())
    }

    private fun fixWidthIfPreview(width: Int, height: Int) =
            if (isLivePreview) max(width, (height * livePreviewAspect).toInt()) else width

    // Picks the image whose aspect ratio is closest to the requested one and remembers it as current.
    private fun findImageBySize(width: Float, height: Float): InternalImage? {
        if (images.isEmpty()) {
            return null
        }
        // A zero height leaves the aspect undefined, so the previously chosen variant, or the
        // first one, is returned.
        if (height == 0.0f) {
            return currentImage
        }
        val requestedAspect = width / height

        // Starting from the current index and comparing with strict less-than keeps the current
        // variant on ties. Example: for 1280x720 (about 1.78), variants 1000x1000 (1.0) and
        // 1920x1080 (about 1.78) give the second.
        var minDiffIndex = currentIndex
        var minDiff = aspectDiff(minDiffIndex, requestedAspect)
        for (i in 0 until images.size) {
            val diff = aspectDiff(i, requestedAspect)
            if (diff < minDiff) {
                minDiffIndex = i
                minDiff = diff
            }
        }

        // Stored so that later zero-height requests reuse this choice.
        currentIndex = minDiffIndex
        return currentImage
    }

    private fun aspectDiff(index: Int, requestedAspect: Float): Float {
        val image = images[index]
        // Zero-height variants score MAX_VALUE, so any variant with a height beats them.
        return if (image.height == 0) Float.MAX_VALUE
        else abs(requestedAspect - image.width * 1.0f / image.height)
    }
}
