/*
 * Loads the account info from the server once and maps the response's data into an AccountInfo.
 */
package com.talnemex.v3.interactors.profile

import com.talnemex.api.ApiUser
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.v3.items.AccountInfo
import rx.Single

class GetAccountInfoInteractor : SingleInteractor<AccountInfo, NoParams> {
    override fun interact(params: NoParams): Single<AccountInfo> =
            ApiUser().getAccountInfo().toSingle().map { AccountInfo.fromData(it.data) }
}
