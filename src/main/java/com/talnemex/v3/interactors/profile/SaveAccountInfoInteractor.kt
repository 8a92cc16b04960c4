/*
 * Sends the account's email, country, postcode, address and city to the server. Only completion or
 * failure comes back.
 */
package com.talnemex.v3.interactors.profile

import com.talnemex.api.ApiUser
import com.talnemex.mvp.interactors.CompletableInteractor
import com.talnemex.v3.items.AccountInfo
import rx.Completable

class SaveAccountInfoInteractor : CompletableInteractor<AccountInfo> {
    /**
     * The item's address field is sent as street.
     */
    override fun interact(params: AccountInfo): Completable = ApiUser().updateAccountInfo(
            email = params.email,
            country = params.country,
            postcode = params.postcode,
            street = params.address,
            city = params.city
    ).toCompletable()
}
