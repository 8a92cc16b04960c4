/*
 * Holds one profile and one running image load, and cancels the old load whenever the profile
 * changes or the view leaves the window. The image is built at the view's width.
 */
package com.talnemex.widgets

import android.content.Context
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import com.talnemex.utils.AvatarImageBuilder
import com.talnemex.v3.items.ProfileItem
import rx.Subscription

/**
 * A round profile picture: the avatar image, the name's initial, or the new-profile sign, ringed
 * when the profile is the current one.
 */
class AvatarView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {

    private var profile: ProfileItem? = null
    private var loading: Subscription? = null

    fun setProfile(profile: ProfileItem?) {
        // The same profile with a picture already shown has nothing to reload.
        if (this.profile == profile && drawable != null) return
        this.profile = profile
        loading?.unsubscribe()
        loading = null
        if (profile == null) {
            setImageDrawable(null)
            return
        }
        // Before layout the width is 0, so the load waits for a posted run. That run takes the
        // profile current at that time and falls back to 96 px if the view is still unmeasured.
        if (width > 0) load(profile, width) else post { this.profile?.let { load(it, width.takeIf { w -> w > 0 } ?: DEFAULT_SIZE) } }
    }

    private fun load(profile: ProfileItem, size: Int) {
        loading?.unsubscribe()
        loading = AvatarImageBuilder(profile.avatar?.image, profile.name, profile.isNew, profile.isCurrent)
                .build(context, size)
                .subscribe({ setImageDrawable(it) }, { setImageDrawable(null) })
    }

    override fun onDetachedFromWindow() {
        loading?.unsubscribe()
        loading = null
        super.onDetachedFromWindow()
    }

    companion object {
        private const val DEFAULT_SIZE = 96
    }
}
