/*
 * Drives a password reset in four steps: phone entry, sending the reset code, code entry and new
 * password entry. The step is held in one integer, and showCurrentStep renders it whenever setStep
 * changes it. Text changes in the three child inputs only toggle whether their commands are
 * enabled. Clicks run processPhone, processCode and processPassword, and each returns at once
 * unless the current step matches. Each server call takes an error callback and a success
 * callback: errors become messages on the matching input, and successes move the step forward. The
 * phone and code entered earlier are sent again with the new password, so they carry through every
 * later step.
 */
package com.talnemex.v3.presenter

import com.talnemex.api.HttpError
import com.talnemex.api.MainApi
import com.talnemex.data.CodeValidity
import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.lib.R
import com.talnemex.mvp.MvpPresenter
import com.talnemex.phoneformat.PhoneFormatHelper
import com.talnemex.utils.PageUtil
import com.talnemex.v3.contract.ResetPassword
import com.talnemex.v3.interactors.core.SimpleInteractor
import com.talnemex.v3.interactors.core.SimpleSingleInteractor
import com.talnemex.v3.interactors.profile.SmsCodeReadInteractor

class ResetPasswordPresenter(phoneText: String) : MvpPresenter<ResetPassword.View>(), ResetPassword.Presenter {
    private val phone: PhoneInputPresenter = PhoneInputPresenter(object : TextInputPresenter.OnTextChangedListener {
        override fun onTextChanged() {
            updateContinuePhoneButton()
        }
    })
    private val code: TextInputPresenter = TextInputPresenter(object : TextInputPresenter.OnTextChangedListener {
        override fun onTextChanged() {
            updateContinueCodeButton()
        }
    })
    private val password: TextInputPresenter = TextInputPresenter(object : TextInputPresenter.OnTextChangedListener {
        override fun onTextChanged() {
            updateCompletePasswordButton()
        }
    })

    /**
     * Set from the view's answer in sendCode and read when the send step is rendered, where it
     * decides whether SMS reading starts before the code request goes out.
     */
    private var readSmsAllowed = false
    private val readSmsCode = SmsCodeReadInteractor()
    /**
     * The server checks the code again here, which is why an invalid code error in processPassword
     * sends the user back to the code step.
     */
    private val resetPasswordInteractor = SimpleInteractor<ResetPasswordRequest> { request ->
        MainApi.getInstance().auth()
                .resetPassword(request.phone, request.code, request.password).toCompletable()
    }
    /**
     * processCode treats a null result from this call as an invalid code.
     */
    private val validateSmsCode = SimpleSingleInteractor<CodeValidity, ValidateSmsCodeRequest> { request ->
        MainApi.getInstance().auth()
                .validatePasswordResetCode(request.phone, request.code).toSingle()
                .map(ValidateSmsCodeResponseMapper)
    }
    private val sendPasswordResetCode = SimpleInteractor<String> { phone ->
        MainApi.getInstance().auth()
                .sendPasswordResetCode(phone).toCompletable()
    }

    private val continueWithPhone = object : CommandPresenter() {
        override fun onClick() = processPhone()
    }
    private val continueWithCode = object : CommandPresenter() {
        override fun onClick() = processCode()
    }
    /**
     * Goes through the full sendCode path, so every resend asks the view about SMS reading again.
     */
    private val resendCode = object : CommandPresenter() {
        override fun onClick() {
            sendCode(phone.text)
        }
    }
    private val resetPassword = object : CommandPresenter() {
        override fun onClick() = processPassword()
    }

    /**
     * The resend command is disabled from the moment the countdown starts until it stops.
     */
    private val sendCodeTimerPresenter = CountdownTimerPresenter(object : CountdownTimerPresenter.OnTimerListener {
        override fun onTimerStopped() {
            resendCode.setEnabled(true)
        }

        override fun onTimerStarted() {
            resendCode.setEnabled(false)
        }
    })

    private val phoneHelper = PhoneFormatHelper(applicationContext)

    private val minPasswordLength = resources.getInteger(R.integer.password_min_length)

    /**
     * Steps are numbered in order. showPreviousStep goes back by subtracting one, except from the
     * password step, which goes back to the code step.
     */
    private var step = STEP_PHONE

    init {
        bindChildTo(phone) { it.phoneView }
        bindChildTo(code) { it.codeView }
        bindChildTo(password) { it.passwordView }
        bindChildTo(sendCodeTimerPresenter) { it.sendCodeTimerView }

        bindChildTo(continueWithPhone) { it.continueWithPhoneCommandView }
        bindChildTo(continueWithCode) { it.continueWithCodeCommandView }
        bindChildTo(resendCode) { it.resendCodeCommandView }
        bindChildTo(resetPassword) { it.resetPasswordCommandView }

        phone.text = phoneText
    }

    override fun showSignUpPage() {
        PageUtil.showSignUp(phone.text)
    }

    /**
     * Returns false on the phone step so the caller can handle back itself. Back from the new
     * password shows the code entry again, with no new code sent.
     */
    override fun showPreviousStep(): Boolean {
        if (step > STEP_PHONE) {
            setStep(if (step == STEP_PASSWORD) STEP_CODE else step - 1)
            return true
        }
        return false
    }


    /**
     * The current step is rendered before the three commands are recomputed, so a reattached view
     * matches the stored state. If the stored step is the send step, rendering it sends the code
     * again.
     */
    override fun onViewAttached() {
        super.onViewAttached()

        showCurrentStep()

        updateCompletePasswordButton()
        updateContinueCodeButton()
        updateContinuePhoneButton()
    }

    private fun updateCompletePasswordButton() {
        resetPassword.setEnabled(isValidPassword(password.text))
    }

    private fun updateContinueCodeButton() {
        continueWithCode.setEnabled(isValidCode(code.text))
    }

    private fun updateContinuePhoneButton() {
        continueWithPhone.setEnabled(phoneHelper.isPossiblePhone(phone.text))
    }

    /**
     * The number is checked again at click time, and a failing number shows an error instead of
     * sending.
     */
    private fun processPhone() {
        if (step != STEP_PHONE) return

        cleanErrors()

        val text = phone.text
        if (phoneHelper.isPossiblePhone(text)) {
            sendCode(text)
        } else {
            phone.setError(R.string.invalid_phone_error)
        }
    }

    /**
     * The read code is put in the code field and submitted, but processCode ignores it until a
     * successful send has moved the step to the code step.
     */
    private fun readSmsCode() {
        readSmsCode { code.text = it; processCode() }
    }

    /**
     * This does not send directly. It waits for the view's answer about SMS reading, then moves to
     * the send step, and showCurrentStep calls sendCodeInternal when it renders that step. With no
     * view attached, nothing happens. Because setStep ignores an unchanged step, calling this
     * again while already on the send step sends nothing.
     */
    override fun sendCode(phoneText: String) {
        view?.prepareSmsCodeRead()?.toObservable()?.subscribeBy { allowed ->
            readSmsAllowed = allowed
            setStep(STEP_READ_PASSWORD)
        }
    }

    private fun sendCodeInternal(phoneText: String) {
        // Send errors appear on the phone field, back on the phone step. An unknown username opens a
        // dialog instead.
        sendPasswordResetCode(phoneText, {
            setStep(STEP_PHONE)
            when {
                it is HttpError -> when {
                    it.hasStatus(429) -> phone.setError(R.string.too_many_tries)
                    it.hasError("invalid_username") -> view?.showUserNotRegisteredDialog()
                    it.hasStatus(HttpError.NO_CONNECTION) -> phone.setError(R.string.no_internet_connection)
                    else -> phone.setError(R.string.error_sending_sms)
                }
            }
        }, {
            cleanErrors()
            // With 60 * 1000 = 60000 ms, the resend command is enabled again one minute after a
            // successful send.
            sendCodeTimerPresenter.setOffsetFromNow(CODE_RESEND_INTERVAL_MS)
            sendCodeTimerPresenter.start()
            setStep(STEP_CODE)
        })
    }

    /**
     * With a code length of 4, "123" or "12345" gets the error locally with no request, while
     * "1234" is sent to the server for checking.
     */
    private fun processCode() {
        if (step != STEP_CODE) return

        if (isValidCode(code.text)) {
            validateSmsCode(
                    ValidateSmsCodeRequest(phone.text, code.text),
                    {
                        // Errors that are not HttpError, and HttpError cases not listed here,
                        // leave the code field with no message.
                        when {
                            it is HttpError -> when {
                                it.hasStatus(429) -> code.setError(R.string.too_many_tries)
                                it.hasError("invalid_reset_password_code") -> code.setError(R.string.write_valid_code)
                                it.hasStatus(HttpError.NO_CONNECTION) -> code.setError(R.string.no_internet_connection)
                            }
                        }
                    },
                    {
                        // A null result fails this check and counts as an invalid code.
                        if (it?.isValid == true) {
                            cleanErrors()
                            setStep(STEP_PASSWORD)
                        } else {
                            code.setError(R.string.write_valid_code)
                        }
                    })
        } else {
            code.setError(R.string.write_valid_code)
        }
    }

    /**
     * On success the sign-in page opens with the same phone number. Failures keep the user on this
     * step, except an invalid code.
     */
    private fun processPassword() {
        if (step != STEP_PASSWORD) return

        if (isValidPassword(password.text)) {
            resetPasswordInteractor(
                    ResetPasswordRequest(phone.text, code.text, password.text),
                    {
                        when {
                            it is HttpError -> when {
                                it.hasStatus(429) -> password.setError(R.string.too_many_tries)
                                // The code field keeps its text, and the user must press continue
                                // again to revalidate it before returning here.
                                it.hasError("invalid_reset_password_code") -> {
                                    setStep(STEP_CODE)
                                    code.setError(R.string.write_valid_code)
                                }
                                it.hasError("invalid_password") -> password.setError(R.string.write_valid_password)
                                it.hasStatus(HttpError.NO_CONNECTION) -> password.setError(R.string.no_internet_connection)
                            }
                        }
                    },
                    {
                        onPasswordChanged()
                    })
        } else {
            password.setError(R.string.write_valid_password)
        }
    }

    private fun onPasswordChanged() {
        PageUtil.showSignIn(phone.text)
    }

    /**
     * Only a real change re-renders, and this matters because rendering the send step fires a
     * network request.
     */
    private fun setStep(step: Int) {
        if (this.step != step) {
            this.step = step
            showCurrentStep()
        }
    }

    /**
     * Only the send step does more than show a view. It may start the SMS listener, always sends
     * the code, and the result of the send then moves the step to the code step or back to the
     * phone step.
     */
    private fun showCurrentStep() {
        if (step == STEP_PHONE) {
            view?.showPhoneInput()
        } else if (step == STEP_CODE) {
            view?.showCodeInput()
        } else if (step == STEP_READ_PASSWORD) {
            if (readSmsAllowed) readSmsCode()
            sendCodeInternal(phone.text)
        } else if (step == STEP_PASSWORD) {
            view?.showPasswordInput()
        }
    }

    private fun cleanErrors() {
        phone.cleanError()
        code.cleanError()
        password.cleanError()
    }

    /**
     * A null password counts as length 0, so it fails whenever the minimum is positive.
     */
    private fun isValidPassword(password: String?) = (password?.length ?: 0) >= minPasswordLength

    /**
     * The length must match exactly, and a null code gives null == 4, which is false.
     */
    private fun isValidCode(code: String?) = code?.length == PASSWORD_RESET_CODE_LENGTH

    class ResetPasswordRequest(val phone: String, val code: String, val password: String)

    class ValidateSmsCodeRequest(val phone: String, val code: String)

    /**
     * The step values are consecutive so showPreviousStep can subtract one. For example, back from
     * the send step (2) lands on the code step (1).
     */
    companion object {
        private val CODE_RESEND_INTERVAL_MS = 60 * 1000
        private val PASSWORD_RESET_CODE_LENGTH = 4

        private val STEP_PHONE = 0
        private val STEP_CODE = 1
        private val STEP_READ_PASSWORD = 2
        private val STEP_PASSWORD = 3
    }
}
