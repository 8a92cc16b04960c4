/*
 * Binds the change-password screen: the button sends both typed passwords to the presenter, and
 * each error is shown on its own field's TextInputLayout. Closing and the loading indicator are
 * delegated to CanBeClosedImpl and CanIndicateLoadingImpl.
 */
package com.talnemex.v3.view

import android.app.Activity
import android.support.design.widget.TextInputLayout
import android.view.View
import android.widget.Toast
import com.talnemex.mvp.MvpView
import com.talnemex.smartphone.R
import com.talnemex.v3.contract.CanBeClosed
import com.talnemex.v3.contract.CanIndicateLoading
import com.talnemex.v3.contract.ChangePassword

class ChangePasswordView(
        private val activity: Activity,
        private val oldPassword: TextInputLayout,
        private val newPassword: TextInputLayout,
        changeButton: View,
        loading: View
) : MvpView<ChangePassword.Presenter>(),
        CanBeClosed by CanBeClosedImpl(activity),
        CanIndicateLoading by CanIndicateLoadingImpl(loading),
        ChangePassword.View {

    init {
        changeButton.setOnClickListener {
            // A field with no EditText sends an empty string, never null.
            presenter?.changePassword(
                    oldPassword.editText?.text?.toString() ?: "",
                    newPassword.editText?.text?.toString() ?: "")
        }
    }

    override fun showOldPasswordError(error: String?) {
        // A null error clears the message on the field.
        oldPassword.error = error
    }

    override fun showNewPasswordError(error: String?) {
        newPassword.error = error
    }

    override fun showPasswordChanged() {
        Toast.makeText(activity, R.string.password_changed, Toast.LENGTH_SHORT).show()
    }
}
