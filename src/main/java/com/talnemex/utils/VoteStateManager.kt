/*
 * Drives a two-step vote offer: showVote starts it at STATE_INIT, a first answer moves it to
 * STATE_VOTE or STATE_FEEDBACK, and a second answer ends it with null. States go out through
 * offerSubject, and lastState is written only inside observeState's map, so it follows what
 * subscribers last received.
 */
package com.talnemex.utils

import com.norvolin.tv.vote.UserVoteHelper
import com.talnemex.analytics.AnalyticsManager
import com.talnemex.v3.items.VoteOfferItem
import com.talnemex.v3.items.VoteOfferState
import rx.Observable
import rx.subjects.PublishSubject

object VoteStateManager {
    /**
     * Holds no value, so observeState prepends lastState as read at the moment observeState is
     * called.
     */
    private val offerSubject = PublishSubject.create<VoteOfferState?>()

    /**
     * The persisted flag restores STATE_INIT after a restart; without it no offer is active.
     */
    private var lastState: VoteOfferState? =
            if (PreferenceUtil.getBool(UserVoteHelper.ACTION_SHOW_VOTE_FOR_US, false)) VoteOfferState.STATE_INIT
            else null

    fun observeState(): Observable<VoteOfferItem?> = offerSubject
            .startWith(lastState)
            .map { state ->
                // remember the emitted state so later subscribers start from it
                lastState = state
                state?.let { VoteOfferItem(it) }
            }
            .distinctUntilChanged()

    /**
     * Example: from STATE_INIT a negative answer sends ("first", false) and emits STATE_FEEDBACK;
     * the next answer sends "second", clears the flag and emits null. Nothing happens while
     * lastState is null.
     */
    fun onVoteActionChanged(isPositive: Boolean) {
        lastState?.let { state ->
            doAnalytics(state, isPositive)
            when (state) {
                VoteOfferState.STATE_INIT -> offerSubject.onNext(if (isPositive) VoteOfferState.STATE_VOTE else VoteOfferState.STATE_FEEDBACK)
                VoteOfferState.STATE_VOTE,
                VoteOfferState.STATE_FEEDBACK -> {
                    PreferenceUtil.putBool(UserVoteHelper.ACTION_SHOW_VOTE_FOR_US, false)
                    UserVoteHelper.getInstance().onVoteNotificationShown()
                    offerSubject.onNext(null)
                }
                else -> Unit
            }
        }
    }

    fun showVote() {
        if (lastState == null) {
            PreferenceUtil.putBool(UserVoteHelper.ACTION_SHOW_VOTE_FOR_US, true)
            offerSubject.onNext(VoteOfferState.STATE_INIT)
        }
    }

    private fun doAnalytics(state: VoteOfferState, isPositive: Boolean) {
        val value = if (state == VoteOfferState.STATE_INIT) {
            "first"
        } else {
            "second"
        }
        AnalyticsManager.sendVoteAction(value, isPositive)
    }
}
