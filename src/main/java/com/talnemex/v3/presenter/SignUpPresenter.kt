/*
 * Runs a sign-up screen. Four child input presenters for name, email, phone and password are bound
 * to the view. Every text change refreshes the continue button, and each edit-complete event
 * validates its own field. continueToEula checks all fields, and for a phone not yet checked it
 * asks the server whether the number is free; the answer arrives in a callback that calls
 * continueToEula again. acceptEula then sends the registration, clears the fields and opens user
 * confirmation. lastCheckedPhone and lastCheckedPhoneAvailable cache the last availability answer
 * so the same number is not requested twice.
 */
package com.talnemex.v3.presenter

import android.support.annotation.StringRes
import android.text.TextUtils

import com.talnemex.api.HttpError
import com.talnemex.api.util.BaseServerResponse
import com.talnemex.data.UserAvailability
import com.talnemex.lib.R
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.phoneformat.PhoneFormatHelper
import com.talnemex.utils.ConfigManager
import com.talnemex.utils.Email
import com.talnemex.utils.PageUtil
import com.talnemex.utils.SentenceWithLinksFactory
import com.talnemex.v3.contract.SignUp
import com.talnemex.v3.interactors.core.SimpleSingleInteractor
import com.talnemex.v3.items.ConfigItem

class SignUpPresenter(predefinedPhone: String?) : MvpPresenter<SignUp.View>(), SignUp.Presenter {
    private val phoneHelper: PhoneFormatHelper = PhoneFormatHelper(applicationContext)

    private val registrationInteractor =
            SimpleSingleInteractor<BaseServerResponse, UserRegistration>(::registration)
    private val configInteractor =
            SimpleSingleInteractor<ConfigItem, NoParams>(::fetchConfig)
    private val checkUserAvailabilityInteractor =
            SimpleSingleInteractor<UserAvailability, String>(::checkUserAvailability)

    /**
     * One listener is shared by all four fields, so a change in any of them re-evaluates
     * isReadyToRegister.
     */
    private val onTextChangedListener = TextInputPresenter.OnTextChangedListener { updateContinueButton() }

    private val name = TextInputPresenter(onTextChangedListener)
    private val email = TextInputPresenter(onTextChangedListener)
    private val phone = PhoneInputPresenter(onTextChangedListener)
    private val password = TextInputPresenter(onTextChangedListener)
    /**
     * Set to true once every field has passed validation and reset by clean. It picks which
     * content updateViewState shows and whether cancelRegistration asks for confirmation.
     */
    private var eulaAcceptanceMode: Boolean = false

    private val minPasswordLength: Int

    /**
     * Written only in the availability success callback, so after an error the old values stay and
     * the next validation sends a new request.
     */
    private var lastCheckedPhone: String? = null
    private var lastCheckedPhoneAvailable: Boolean = false

    init {
        // A null or empty predefined phone leaves the phone field untouched.
        predefinedPhone?.takeIf(String::isNotEmpty)?.let(phone::setText)

        bindChild(name, SignUp.View::getNameView)
        bindChild(phone, SignUp.View::getPhoneView)
        bindChild(password, SignUp.View::getPasswordView)
        bindChild(email, SignUp.View::getEmailView)
        name.setOnEditCompleteListener(TextInputPresenter.OnEditCompleteListener { validateName() })
        phone.setOnEditCompleteListener(TextInputPresenter.OnEditCompleteListener { validatePhone(needToContinue = false) })
        password.setOnEditCompleteListener(TextInputPresenter.OnEditCompleteListener { validatePassword() })
        email.setOnEditCompleteListener(TextInputPresenter.OnEditCompleteListener { validateEmail() })

        minPasswordLength = resources.getInteger(R.integer.password_min_length)

        val config = ConfigManager.getInstance().config
        // A hidden email field is still accepted by validateEmail, because an empty email counts
        // as valid.
        email.isVisible = config.isRegistrationEmailRequired
    }

    override fun continueToEula() {
        // Phone is checked last so the availability request is sent only once name, password and
        // email pass.
        if (validateName() && validatePassword() && validateEmail() && validatePhone(true)) {
            eulaAcceptanceMode = true
            updateViewState()
        }
    }

    override fun acceptEula() {
        // The email text is sent even when the email field is hidden.
        val userRegistration = UserRegistration(phone.text, password.text, name.text, email.text)

        registrationInteractor.invoke(userRegistration,
                {
                    if (it is HttpError) {
                        // A 429 or no-connection error is shown on the phone field, and any other
                        // HttpError opens the server error dialog. An error that is not an
                        // HttpError shows nothing here, whereas validatePhone shows the dialog for
                        // it.
                        if (it.hasStatus(429)) {
                            phone.setError(R.string.too_many_tries)
                        } else if (it.hasStatus(HttpError.NO_CONNECTION)) {
                            phone.setError(R.string.no_internet_connection)
                        } else {
                            view?.showServerErrorDialog()
                        }
                    }
                },
                { showUserConfirmation() })
    }

    override fun cancelRegistration() {
        // In EULA mode the user has already passed validation, so a dialog asks before leaving;
        // otherwise the screen returns to sign-in directly.
        if (eulaAcceptanceMode) {
            view?.showCancelRegistrationDialog()
        } else {
            backToSignIn()
        }
    }

    override fun signInWithEnteredPhone() {
        PageUtil.showSignIn(phone.text)
    }

    override fun backToSignIn() {
        PageUtil.showSignIn()
    }

    override fun resetPassword() {
        PageUtil.showPasswordReset(phone.text)
    }

    override fun onViewAttached() {
        super.onViewAttached()
        // View calls elsewhere go through view?, so updates made while detached are dropped;
        // re-rendering here restores the mode and the button state.
        updateViewState()
        updateContinueButton()
    }

    private fun showUserConfirmation() {
        // Phone and password are read before clean() empties the fields.
        val userPhone = phone.text
        val userPassword = password.text

        clean()
        PageUtil.showUserConfirmation(userPhone, userPassword, true)
    }

    private fun clean() {
        password.clean()
        name.clean()
        phone.clean()
        eulaAcceptanceMode = false
        updateViewState()
    }

    private fun updateViewState() {
        // The config is loaded on every call, and eulaAcceptanceMode is read when the callback
        // runs, not when the call is made.
        configInteractor.invoke { config ->
            if (eulaAcceptanceMode) {
                view?.showEulaAcceptance(
                        SentenceWithLinksFactory.getInstance().createSignUpLicenseSentence(config))
            } else {
                val licenseMessage = SentenceWithLinksFactory.getInstance()
                        .createSignUpFixlineRegistrationMessage(config)
                view?.showUserRegistration(licenseMessage)
            }
        }
    }

    /**
     * The empty check comes first, so an empty password gets the empty error rather than the
     * length error. For example, with a minimum of 8, "abc" gets the message built from the plural
     * resource.
     */
    private fun validatePassword(): Boolean =
            if (password.isEmpty) {
                password.setError(R.string.empty_password_error)
                false
            } else if (password.text.length < minPasswordLength) {
                password.setError(resources.getString(R.string.password_should_contains_n_symbols,
                        resources.getQuantityString(R.plurals.symbols, minPasswordLength, minPasswordLength)))
                false
            } else true

    /**
     * apply sets the error as a side effect and still returns the boolean.
     */
    private fun validateName() = (!name.isEmpty).apply {
        if (this.not()) {
            name.setError(R.string.enter_your_name)
        }
    }

    /**
     * An empty email short-circuits to true; otherwise the result is the negated isInValid, and
     * the error is set when it is false.
     */
    private fun validateEmail() =
            email.isNotEmpty.not() || Email.parse(email.text).isInValid.not().apply {
                if (this.not()) {
                    email.setError(R.string.invalid_email_error)
                }
            }

    private fun validatePhone(needToContinue: Boolean): Boolean {
        val userPhone = phone.text

        // The format check runs first, then the request for a new number, then the cached result.
        return when {
            phoneHelper.isWrongPhone(userPhone) -> {
                showErrorOnPhone(R.string.invalid_phone_error)
                false
            }

            // Availability of a new phone is checked asynchronously; the callback continues if requested
            !TextUtils.equals(userPhone, lastCheckedPhone) -> {
                checkUserAvailabilityInteractor.invoke(userPhone, {
                    if (it is HttpError) {
                        if (it.hasStatus(429)) {
                            showErrorOnPhone(R.string.too_many_tries)
                        } else if (it.hasStatus(HttpError.NO_CONNECTION)) {
                            showErrorOnPhone(R.string.no_internet_connection)
                        } else {
                            view?.showServerErrorDialog()
                        }
                    } else {
                        view?.showServerErrorDialog()
                    }
                }, { response ->
                    lastCheckedPhone = userPhone
                    lastCheckedPhoneAvailable = response.isAvailable

                    // A number that is taken shows the already-registered message and does not
                    // continue.
                    if (!lastCheckedPhoneAvailable) {
                        showPhoneAlreadyRegistered()
                    } else if (needToContinue) {
                        continueToEula()
                    }
                })
                // Returns false because the answer is not known yet, which stops the caller until
                // the callback runs.
                false
            }

            // The same number was already checked and found taken.
            !lastCheckedPhoneAvailable -> {
                showPhoneAlreadyRegistered()
                false
            }

            else -> true
        }
    }

    private fun showErrorOnPhone(@StringRes resId: Int) {
        phone.setError(resId)
    }

    private fun showPhoneAlreadyRegistered() {
        view?.showPhoneAlreadyRegistered()
    }

    private fun updateContinueButton() {
        if (isReadyToRegister) {
            view?.enableContinueButton()
        } else {
            view?.disableContinueButton()
        }
    }

    /**
     * A looser check than validation: the phone only needs to be possible and the email is
     * ignored, so the button can be enabled while continueToEula still fails.
     */
    private val isReadyToRegister: Boolean
        get() = !name.isEmpty && !password.isEmpty && phone.isPossiblePhone

    class UserRegistration(val phone: String,
                           val password: String,
                           val name: String?,
                           val email: String?)
}
