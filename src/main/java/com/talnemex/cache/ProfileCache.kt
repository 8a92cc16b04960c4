package com.talnemex.cache

import com.talnemex.api.ApiUser
import com.talnemex.utils.RxSingleCache
import com.talnemex.v3.items.ProfileItem
import rx.Single

/**
 * The signed-in user's current profile, loaded once until invalidated (sign-in, profile switch,
 * sign-out).
 */
object ProfileCache {
    private val cache = RxSingleCache(invalidateOnError = true) {
        ApiUser().getCurrentProfile().map { ProfileItem.fromData(it.data) }
    }

    /**
     * Whether the current profile's user confirmed being an adult; asked again after a change.
     */
    @Volatile
    var adult: Boolean = false

    val currentProfile: Single<ProfileItem>
        get() = cache.get()

    fun invalidate(): ProfileCache {
        cache.reset()
        adult = false
        return this
    }
}
