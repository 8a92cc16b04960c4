/*
 * Loads account info, turns each edit into per-field error messages, and on back decides which
 * dialog to show. All UI state is one ManageAccount.State, replaced with copy and sent to the view
 * after each change. savedInfo keeps the loaded value so that unsaved edits can be found by
 * equality. The loaded info passes through onInfoChangedByUser, so it is validated the same way as
 * user edits.
 */
package com.talnemex.v3.presenter

import com.talnemex.lib.R
import com.talnemex.mvp.MvpPresenter
import com.talnemex.utils.Email
import com.talnemex.v3.contract.ManageAccount
import com.talnemex.v3.interactors.profile.GetAccountInfoInteractor
import com.talnemex.v3.interactors.profile.SaveAccountInfoInteractor
import com.talnemex.v3.items.AccountInfo

class ManageAccountPresenter : MvpPresenter<ManageAccount.View>(), ManageAccount.Presenter {
    companion object {
        private const val MAX_COUNTRY_LENGTH = 64
        private const val MAX_POSTCODE_LENGTH = 64
        private const val MAX_ADDRESS_LENGTH = 200
        private const val MAX_CITY_LENGTH = 200
    }

    private val loadAccount = GetAccountInfoInteractor()
    private val saveInfoChanges = SaveAccountInfoInteractor()
    private var savedInfo: AccountInfo? = null

    /**
     * info stays null until the first load result or edit, and onViewAttached checks this to avoid
     * loading twice.
     */
    private var state = ManageAccount.State(status = ManageAccount.Status.LOADING, info = null)

    override fun onViewAttached() {
        super.onViewAttached()
        if (state.info == null) {
            renderState()
            loadAccount {
                savedInfo = it
                onInfoChangedByUser(it)
            }
        }
        // Runs on every attach, so a view that is attached again gets the current state without a
        // new load.
        renderState()
    }

    override fun onInfoChangedByUser(info: AccountInfo) {
        state = state.copy(
            status = ManageAccount.Status.IDLE,
            info = info,
            emailError = when {
                // An empty or null email gets the enter-email message first, so Email.parse only
                // sees non-empty text.
                info.email.isNullOrEmpty() -> R.string.enter_your_email
                Email.parse(info.email).isInValid -> R.string.invalid_format_email
                else -> null
            },
            countryError = if (maxLengthExceeded(info.country, MAX_COUNTRY_LENGTH))
                (R.string.maximum_length_exceeded) else null,
            cityError = if (maxLengthExceeded(info.city, MAX_CITY_LENGTH))
                (R.string.maximum_length_exceeded) else null,
            postcodeError = if (maxLengthExceeded(info.postcode, MAX_POSTCODE_LENGTH))
                (R.string.maximum_length_exceeded) else null,
            addressError = if (maxLengthExceeded(info.address, MAX_ADDRESS_LENGTH))
                (R.string.maximum_length_exceeded) else null
        )

        renderState()
    }

    private fun onStatusChanged(status: ManageAccount.Status) {
        state = state.copy(status = status)
        renderState()
    }

    private fun renderState() {
        view?.renderState(state)
    }

    /**
     * Null counts as within the limit, and the check is strict: a 64-character country passes,
     * while 65 characters fail.
     */
    private fun maxLengthExceeded(field: String?, limit: Int): Boolean = field != null && field.length > limit
    /**
     * @return true for intercept event
     */
    fun handleBack(): Boolean {
        // With no edits state.info equals savedInfo, so back is not intercepted and no dialog is
        // shown.
        val hasChanges = state.info != savedInfo
        if (hasChanges) {
            onStatusChanged(
                when {
                    // Any field error leads to the exit-without-save dialog, so invalid data is
                    // never offered for saving.
                    listOfNotNull(
                        state.emailError,
                        state.countryError,
                        state.cityError,
                        state.postcodeError,
                        state.addressError
                    ).isNotEmpty() -> ManageAccount.Status.EXIT_WITHOUT_SAVE_DIALOG
                    else -> ManageAccount.Status.SAVE_CONFIRMATION_DIALOG
                }
            )
        }
        return hasChanges
    }

    override fun onSaveConfirmed() {
        onStatusChanged(ManageAccount.Status.LOADING)
        state.info?.let {
            // The first callback sets the server-error dialog status; the trailing callback closes
            // the view.
            saveInfoChanges(
                it,
                {
                    onStatusChanged(ManageAccount.Status.SERVER_ERROR_DIALOG)
                }
            ) {
                view?.close()
            }
        }
    }
}
