/*
 * Holds the account's contact and postal fields, copied from AccountData. A null source gives an
 * AccountInfo whose fields are all null.
 */
package com.talnemex.v3.items

import com.talnemex.data.subscriptions.AccountData

data class AccountInfo(
        val email: String?,
        val country: String?,
        val postcode: String?,
        val address: String?,
        val city: String?
) {
    companion object {
        /**
         * address is filled from the data's street field.
         */
        @JvmStatic
        fun fromData(data: AccountData?) = AccountInfo(
                email = data?.email,
                country = data?.country,
                postcode = data?.postcode,
                address = data?.street,
                city = data?.city
        )
    }
}
