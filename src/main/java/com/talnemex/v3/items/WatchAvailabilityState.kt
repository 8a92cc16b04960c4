package com.talnemex.v3.items

import com.talnemex.utils.SentenceWithLinks

/**
 * Whether the viewer may play a piece of content now, and if not, what stands in the way.
 */
sealed class WatchAvailabilityState {
    object Loading : WatchAvailabilityState()

    /** Nothing to play. */
    object Unavailable : WatchAvailabilityState()

    /** The content is paid and the viewer is not signed in. */
    object AuthRequired : WatchAvailabilityState()

    /** The viewer must confirm being at least [minAge]. */
    data class AdultCheckRequired(val minAge: Int) : WatchAvailabilityState()

    /** The viewer said no to being at least [minAge], or the profile forbids it. */
    data class BlockedByAgeRestriction(val minAge: Int) : WatchAvailabilityState()

    /** The viewer must accept the user agreement, shown with its links. */
    data class EulaAcceptanceRequired(val sentence: SentenceWithLinks) : WatchAvailabilityState()

    /** A subscription that gives access has an unpaid invoice. */
    data class UnpaidSubscription(val subscription: SubscriptionItem) : WatchAvailabilityState()

    /** One of [availableInProducts] must be bought. */
    data class SubscriptionRequired(val availableInProducts: List<ProductItem>) : WatchAvailabilityState()

    /** The content plays only on [platforms], not on this one. */
    data class RestrictedForPlatform(val platforms: List<String>) : WatchAvailabilityState()

    /** Playable; after a PIN when [pinRequired]. [watchedPercents] is known for movies and episodes. */
    data class ReadyToWatch(val pinRequired: Boolean, val watchedPercents: Int? = null) : WatchAvailabilityState()
}
