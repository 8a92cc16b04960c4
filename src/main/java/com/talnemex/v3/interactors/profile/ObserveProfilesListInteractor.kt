package com.talnemex.v3.interactors.profile

import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.v3.entities.utils.AuthStatus
import com.talnemex.v3.items.ProfileItem
import rx.Observable

/**
 * The account's profiles, loaded again whenever the user changes (sign-in, switch, sign-out). A
 * user without profiles (not signed in, or offline) gets an empty list.
 */
class ObserveProfilesListInteractor : ObservableInteractor<List<ProfileItem>, NoParams> {
    private val getProfiles = GetProfilesListInteractor()

    override fun interact(params: NoParams): Observable<List<ProfileItem>> =
            AuthStatus.observeUserChanges()
                    .startWith(System.currentTimeMillis())
                    .switchMap {
                        getProfiles.interact(params)
                                .toObservable()
                                .onErrorReturn { emptyList() }
                    }
}
