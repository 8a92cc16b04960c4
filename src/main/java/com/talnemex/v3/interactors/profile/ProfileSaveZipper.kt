package com.talnemex.v3.interactors.profile

import com.talnemex.api.util.OneItemResponse
import com.talnemex.data.ProfileData
import com.talnemex.v3.interactors.profile.params.ProfileUpdateResult
import com.talnemex.v3.interactors.profile.params.SuggestWhenProfileSaved
import com.talnemex.v3.items.ProfileItem
import rx.functions.Func2

/**
 * Joins the saved profile with the suggestion. The saved profile keeps what the server does not
 * tell (current flag, tracking id).
 */
class ProfileSaveZipper(private val changed: ProfileItem) :
        Func2<OneItemResponse<ProfileData>, SuggestWhenProfileSaved, ProfileUpdateResult> {
    override fun call(response: OneItemResponse<ProfileData>, suggestion: SuggestWhenProfileSaved): ProfileUpdateResult {
        val saved = response.data?.let {
            ProfileItem.fromData(it).copy(isCurrent = changed.isCurrent, trackingId = changed.trackingId)
        } ?: changed.copy(isNew = false)
        return ProfileUpdateResult(saved, suggestion)
    }
}
