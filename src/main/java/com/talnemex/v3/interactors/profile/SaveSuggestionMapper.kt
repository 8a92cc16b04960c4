package com.talnemex.v3.interactors.profile

import com.talnemex.data.SecuritySettingsData
import com.talnemex.v3.interactors.profile.params.SuggestWhenProfileSaved
import rx.functions.Func1

/**
 * A profile just made a kid profile is protected only with a PIN and parental control on: offers
 * the missing one.
 */
object SaveSuggestionMapper : Func1<SecuritySettingsData?, SuggestWhenProfileSaved> {
    override fun call(settings: SecuritySettingsData?) = when {
        settings == null || !settings.pinEnabled -> SuggestWhenProfileSaved.SET_PIN
        !settings.parentalControlEnabled -> SuggestWhenProfileSaved.ENABLE_PARENTAL_CONTROL
        else -> SuggestWhenProfileSaved.NOTHING
    }
}
