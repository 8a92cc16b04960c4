/*
 * Binds a featured-product banner layout: views are looked up once at construction, and show()
 * fills them from a FeaturedProductBannerItem. Feature rows are the existing children of the
 * features container, so the layout caps how many features appear. An optional callback receives
 * the background bitmap once it loads.
 */
package com.talnemex.v3.holders

import android.graphics.Bitmap
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.talnemex.kotlin.extensions.view.children
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.smartphone.R
import com.talnemex.v3.items.FeaturedProductBannerItem
import com.talnemex.widgets.BaseImageView

class FeaturedProductBannerHolder(rootView: View, onBackgroundLoaded: ((Bitmap) -> Unit)? = null) {
    private val background = rootView.findViewById<BaseImageView>(R.id.backgroundImage)
    private val title = rootView.findViewById<TextView>(R.id.title)
    private val subtitle = rootView.findViewById<TextView>(R.id.subtitle)
    private val priceView = rootView.findViewById<TextView>(R.id.price)
    private val features = rootView.findViewById<LinearLayout>(R.id.featuresContainer)
            .children
            .map {
                // Each child of the container is expected to hold both a label view and an icon
                // view.
                FeatureHolder(it, it.findViewById(R.id.label), it.findViewById(R.id.icon))
            }

    init {
        if (onBackgroundLoaded != null) {
            background.setBitmapLoadingListener { onBackgroundLoaded(it) }
        }
    }

    fun show(banner: FeaturedProductBannerItem, priceLabel: String? = null) {
        background.setImageEntity(banner.background)
        title.text = banner.title
        subtitle.text = banner.subtitle
        // A null priceLabel leaves the price text empty.
        priceView.text = priceLabel

        // Slots without matching data are hidden. For example, three slots and two features hide
        // the third slot, and features beyond the slot count are not shown.
        features.forEachIndexed { idx, feature ->
            val data = banner.features.getOrNull(idx)
            if (data != null) {
                feature.icon.setImageEntity(data.icon)
                feature.label.text = data.name
            }
            feature.root.setVisible(data != null)
        }
    }

    private class FeatureHolder(val root: View, val label: TextView, val icon: BaseImageView)
}
