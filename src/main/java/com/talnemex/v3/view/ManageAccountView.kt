/*
 * Shows an account-editing form of five text fields, with a loading view and confirmation dialogs,
 * and sends the user's edits to the presenter. The presenter pushes a state into renderState,
 * which switches between loading and content, shows the dialog for the status, and writes the
 * values and error messages into the fields. Every edit to a field builds a new AccountInfo from
 * all five fields and passes it to the presenter. The ignoreTextChanges flag is shared by
 * renderState and onTextChanged, so text written by the view itself is never reported as a user
 * change. Closing the screen goes to the CanBeClosedImpl built from the activity.
 */
package com.talnemex.v3.view

import android.app.Activity
import android.support.design.widget.TextInputLayout
import android.support.v7.app.AlertDialog
import android.view.View
import com.talnemex.kotlin.extensions.view.addOnTextChangedListener
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.mvp.MvpView
import com.talnemex.smartphone.R
import com.talnemex.v3.contract.CanBeClosed
import com.talnemex.v3.contract.ManageAccount
import com.talnemex.v3.items.AccountInfo

class ManageAccountView(
        val loading: View,
        val content: View,
        val email: TextInputLayout,
        val country: TextInputLayout,
        val city: TextInputLayout,
        val postcode: TextInputLayout,
        val address: TextInputLayout,
        val activity: Activity
) : MvpView<ManageAccount.Presenter>(),
        CanBeClosed by CanBeClosedImpl(activity),
        ManageAccount.View {

    // Suppresses user-change callbacks while the state is being rendered into the fields
    private var ignoreTextChanges = false

    init {
        listOf(email, country, city, postcode, address).forEach {
            // A layout without an EditText is skipped by the safe call and never reports changes.
            it.editText?.addOnTextChangedListener { onTextChanged() }
        }
    }

    override fun renderState(state: ManageAccount.State) {
        // Exactly one of loading and content is visible: LOADING shows only the loader, and any
        // other status shows only the form.
        loading.setVisible(state.status == ManageAccount.Status.LOADING)
        content.setVisible(state.status != ManageAccount.Status.LOADING)

        // A dialog is built and shown on every render whose status matches one of these three;
        // other statuses show none.
        when (state.status) {
            ManageAccount.Status.SAVE_CONFIRMATION_DIALOG -> showSaveConfirmation()
            ManageAccount.Status.SERVER_ERROR_DIALOG -> showServerErrorDialog()
            ManageAccount.Status.EXIT_WITHOUT_SAVE_DIALOG -> showExitWithoutSavingAlert()
            else -> Unit
        }

        // Set before any setText so that the listeners, which fire on programmatic writes too, do
        // not send the rendered values back as user edits; it is cleared again only after the
        // errors are set.
        ignoreTextChanges = true

        // When info is null, every field is compared with null and cleared, unless its EditText is
        // missing.
        with(email) { setTextIfChanged(this, state.info?.email) }
        with(country) { setTextIfChanged(this, state.info?.country) }
        with(city) { setTextIfChanged(this, state.info?.city) }
        with(postcode) { setTextIfChanged(this, state.info?.postcode) }
        with(address) { setTextIfChanged(this, state.info?.address) }

        with(email) { error = errorByRes(state.emailError) }
        with(country) { error = errorByRes(state.countryError) }
        with(city) { error = errorByRes(state.cityError) }
        with(postcode) { error = errorByRes(state.postcodeError) }
        with(address) { error = errorByRes(state.addressError) }
        ignoreTextChanges = false
    }

    /**
     * Equal text is left alone, which avoids a setText that would reset the cursor while the user
     * types.
     */
    private fun setTextIfChanged(textInputLayout: TextInputLayout, text: String?) {
        val currentText = textInputLayout.editText?.text?.toString()
        if (currentText != text) {
            textInputLayout.editText?.setText(text)
        }
    }

    /**
     * A null id clears the field's error; any other value is looked up as a string resource.
     */
    private fun errorByRes(res: Int?) =
            if (res == null) null
            else resources.getString(res)

    /**
     * Yes confirms the save through the presenter; No closes the screen without saving.
     */
    private fun showSaveConfirmation() {
        AlertDialog.Builder(activity)
                .setMessage(R.string.account_change_confirmation)
                .setPositiveButton(R.string.yes) { _, _ ->
                    presenter?.onSaveConfirmed()
                }
                .setNegativeButton(R.string.no) { _, _ ->
                    close()
                }
                .show()
    }

    private fun showServerErrorDialog() {
        // Yes closes the screen; No has no listener, so it only dismisses the dialog.
        AlertDialog.Builder(activity)
                .setMessage(R.string.unknown_server_error_confirmation)
                .setPositiveButton(R.string.yes) { _, _ ->
                    close()
                }
                .setNegativeButton(R.string.no, null)
                .show()
    }

    private fun showExitWithoutSavingAlert() {
        AlertDialog.Builder(activity)
                .setMessage(R.string.account_without_saving_message)
                .setPositiveButton(R.string.yes) { _, _ ->
                    close()
                }
                .setNegativeButton(R.string.no, null)
                .show()
    }

    private fun onTextChanged() {
        if (!ignoreTextChanges) {
            // Fields whose EditText is missing are sent as empty strings.
            presenter?.onInfoChangedByUser(
                    AccountInfo(
                            email = email.editText?.text?.toString() ?: "",
                            country = country.editText?.text?.toString() ?: "",
                            postcode = postcode.editText?.text?.toString() ?: "",
                            address = address.editText?.text?.toString() ?: "",
                            city = city.editText?.text?.toString() ?: ""
                    )
            )
        }
    }
}
