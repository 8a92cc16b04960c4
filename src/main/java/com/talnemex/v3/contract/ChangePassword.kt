/*
 * The view shows field errors for both passwords, loading and success, and can close; the
 * presenter submits both passwords.
 */
package com.talnemex.v3.contract

interface ChangePassword {
    interface View : CanBeClosed, CanIndicateLoading {
        fun showOldPasswordError(error: String?)
        fun showNewPasswordError(error: String?)
        fun showPasswordChanged()
    }

    interface Presenter {
        fun changePassword(oldPassword: String, newPassword: String)
    }
}
