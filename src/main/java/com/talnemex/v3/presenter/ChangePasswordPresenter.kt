/*
 * Checks the old and new password locally, then sends the change and maps server errors to a
 * message on one of the two fields. Both field errors are cleared first, so only the latest
 * problem shows. On success the view is told and closed.
 */
package com.talnemex.v3.presenter

import com.talnemex.api.ApiUser
import com.talnemex.api.HttpError
import com.talnemex.lib.R
import com.talnemex.mvp.MvpPresenter
import com.talnemex.v3.contract.ChangePassword
import com.talnemex.v3.interactors.core.SimpleInteractor
import rx.android.schedulers.AndroidSchedulers

/**
 * Changes the account password, given the current one and a new one of at least
 * password_min_length characters.
 */
class ChangePasswordPresenter : MvpPresenter<ChangePassword.View>(), ChangePassword.Presenter {
    /**
     * Read once, at construction. With a minimum of 8, a 7-character new password fails, and the
     * message is built for 8 symbols.
     */
    private val minPasswordLength = resources.getInteger(R.integer.password_min_length)

    /**
     * The (old, new) pair is destructured into the API call. Results come back on the main thread,
     * so the callbacks may touch the view.
     */
    private val changePassword = SimpleInteractor<Pair<String, String>> { (old, new) ->
        ApiUser().changePassword(old, new).observeOn(AndroidSchedulers.mainThread())
    }

    override fun changePassword(oldPassword: String, newPassword: String) {
        view?.showOldPasswordError(null)
        view?.showNewPasswordError(null)
        when {
            oldPassword.isEmpty() -> view?.showOldPasswordError(resources.getString(R.string.empty_password_error))
            newPassword.length < minPasswordLength -> view?.showNewPasswordError(resources.getString(
                    R.string.password_should_contains_n_symbols,
                    resources.getQuantityString(R.plurals.symbols, minPasswordLength, minPasswordLength)))
            else -> {
                view?.showLoading()
                changePassword(oldPassword to newPassword, { error ->
                    view?.hideLoading()
                    val message = when {
                        // The checks run in order, so a 429 wins over any error code in the same
                        // response. Anything unmatched becomes the generic server error.
                        error is HttpError && error.hasStatus(429) -> R.string.too_many_tries
                        error is HttpError && error.hasStatus(HttpError.NO_CONNECTION) -> R.string.no_internet_connection
                        error is HttpError && error.hasError("invalid_password") -> R.string.wrong_password
                        error is HttpError && error.hasError("invalid_new_password") -> R.string.write_valid_password
                        else -> R.string.server_error
                    }
                    // Only an invalid new password is shown under the new-password field. Every
                    // other failure, including rate limiting and no connection, goes under the old
                    // one.
                    if (message == R.string.write_valid_password) {
                        view?.showNewPasswordError(resources.getString(message))
                    } else {
                        view?.showOldPasswordError(resources.getString(message))
                    }
                }) {
                    view?.hideLoading()
                    view?.showPasswordChanged()
                    view?.close()
                }
            }
        }
    }
}
