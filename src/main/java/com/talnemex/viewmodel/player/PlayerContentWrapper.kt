/*
 * Exposes the player's current content to data binding as a logo, title, subtitle and live flag,
 * all read from content, so setting content notifies every bound property at once. Switching to
 * next or previous runs a lambda stored by the matching setter and does nothing until one is set.
 * Two observable flags tell whether a next episode or related content is available.
 */
package com.talnemex.viewmodel.player

import android.databinding.BaseObservable
import android.databinding.Bindable
import android.databinding.ObservableBoolean
import com.talnemex.baselib.parcelables.IImageBase
import com.talnemex.utils.BRJava
import com.talnemex.v3.items.PlayableContent

/**
 * What the player plays, as its controls show it, and the next/previous actions that the related
 * content list provides.
 */
class PlayerContentWrapper : BaseObservable() {
    private var switchToNext: (() -> Unit)? = null
    private var switchToPrevious: (() -> Unit)? = null

    var content: PlayableContent? = null
        set(value) {
            field = value
            notifyChange()
        }

    /**
     * Falls back to the preview when the content has no logo, and is null when there is no
     * content.
     */
    val logo: IImageBase?
        @Bindable get() = content?.logo ?: content?.preview

    val title: String?
        @Bindable get() = content?.title

    val subtitle: String?
        @Bindable get() = content?.subtitle

    val live: Boolean
        /**
         * False when there is no content, as well as when the content is not live.
         */
        @Bindable get() = content?.isLive == true

    val nextEpisodeAvailable = ObservableBoolean(false)
    val relatedContentAvailable = ObservableBoolean(false)

    fun setSwitchToNextContent(action: () -> Unit) {
        switchToNext = action
    }

    fun setSwitchToPreviousContent(action: () -> Unit) {
        switchToPrevious = action
    }

    fun switchToNextContent() {
        switchToNext?.invoke()
    }

    fun switchToPreviousContent() {
        switchToPrevious?.invoke()
    }

    /**
     * Refreshes only the logo binding, without the full notifyChange that setting content fires.
     */
    internal fun notifyLogoChanged() = notifyPropertyChanged(BRJava.LOGO)
}
