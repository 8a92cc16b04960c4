/*
 * Editing account details: the view renders a state with a status, the info and per-field errors.
 * It reports the user's edits and the save confirmation.
 */
package com.talnemex.v3.contract

import android.support.annotation.StringRes
import com.talnemex.v3.items.AccountInfo

interface ManageAccount {
    enum class Status {
        LOADING,
        IDLE,
        SAVE_CONFIRMATION_DIALOG,
        SERVER_ERROR_DIALOG,
        EXIT_WITHOUT_SAVE_DIALOG
    }

    /**
     * Each field error is a string resource id, or null for no error. The status picks loading,
     * idle or one of three dialogs.
     */
    data class State(
            val status: Status,
            val info: AccountInfo?,
            @StringRes val emailError: Int? = null,
            @StringRes val countryError: Int? = null,
            @StringRes val cityError: Int? = null,
            @StringRes val postcodeError: Int? = null,
            @StringRes val addressError: Int? = null
    )

    interface View : CanBeClosed {
        fun renderState(state: State)
    }

    interface Presenter {
        fun onInfoChangedByUser(info: AccountInfo)
        fun onSaveConfirmed()
    }
}
