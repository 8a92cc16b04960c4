/*
 * Saves a profile by building an API query that holds only the fields that differ between the
 * original and changed items, then creating or updating the profile. A save suggestion is computed
 * in parallel, and ProfileSaveZipper combines both into one result that ProfileSavedHandler then
 * receives. Cleared gender, birth date or age restriction values are not sent.
 */
package com.talnemex.v3.interactors.profile

import com.talnemex.api.ApiUser
import com.talnemex.api.util.ApiQuery
import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.utils.DateFormatHelper
import com.talnemex.v3.entities.SecurityManager
import com.talnemex.v3.interactors.profile.params.ProfileUpdateParams
import com.talnemex.v3.interactors.profile.params.ProfileUpdateResult
import com.talnemex.v3.interactors.profile.params.SuggestWhenProfileSaved
import rx.Single

class UpdateProfileInteractor : SingleInteractor<ProfileUpdateResult, ProfileUpdateParams> {
    override fun interact(params: ProfileUpdateParams): Single<ProfileUpdateResult> {
        val query = ApiQuery()
        val original = params.original
        val changed = params.changed
        // A new profile always sends its name, even when it is unchanged.
        if (original.isNew || original.name != changed.name) {
            query.put("name", changed.name)
        }
        if (original.gender != changed.gender && changed.gender != null) {
            query.put("gender", changed.gender.code)
        }
        if (original.birthDate != changed.birthDate && changed.birthDate != null) {
            query.put("birthdate", DateFormatHelper.formatDateString(changed.birthDate))
        }
        if (original.ageRestriction != changed.ageRestriction && changed.ageRestriction != null) {
            query.put("allowed_content", changed.ageRestriction.code)
        }
        // The kids flag is never sent for the account creator's profile; for other profiles it is
        // sent on creation or when it changes.
        if (!original.isAccountCreator && (original.isNew || original.isKid != changed.isKid)) {
            query.put("kids", changed.isKid.toString())
        }
        // && binds tighter than ||, so the code is sent when it changed, or for a new profile only
        // if it is non-null.
        if (original.switchCode != changed.switchCode || changed.isNew && changed.switchCode != null) {
            query.put("metadata[profile_switch_code]", changed.switchCode)
        }
        // The avatar id is sent on change or creation, but only when the changed avatar exists.
        if (original.avatar?.id != changed.avatar?.id || original.isNew) {
            if (changed.avatar != null) {
                query.put("avatar_id", changed.avatar.id)
            }
        }
        return Single.zip(
                if (original.isNew) ApiUser().createProfile(query).toSingle() else ApiUser().updateProfile(original.id, query).toSingle(),
                if (!original.isKid && changed.isKid) {
                    SecurityManager.securitySettings
                            .map(SaveSuggestionMapper)
                } else {
                    Single.just(SuggestWhenProfileSaved.NOTHING)
                },
                ProfileSaveZipper(changed)
        ).doOnSuccess(ProfileSavedHandler)
    }
}
