/*
 * Presenter for an SMS-password sign-in screen. A change to the phone text re-evaluates the send
 * button. A request validates the phone, asks the view to prepare SMS reading, records whether
 * reading is allowed, and then calls the API to send a password. Failures map to error messages.
 * Success starts a countdown that keeps the button disabled until it stops. A license sentence
 * built from the async config is cached and shown whenever both it and a view exist.
 */
package com.talnemex.v3.presenter

import com.talnemex.api.ApiAuth
import com.talnemex.api.HttpError
import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.lib.R
import com.talnemex.mvp.interactors.CompletableInteractor
import com.talnemex.utils.ConfigManager
import com.talnemex.utils.SentenceWithLinks
import com.talnemex.utils.SentenceWithLinksFactory
import com.talnemex.utils.SuppressErrorSubscriber
import com.talnemex.v3.contract.SignInSimple
import com.talnemex.v3.interactors.profile.SmsCodeReadInteractor
import rx.Completable

class SignInSimplePresenter : SignInBasePresenter<SignInSimple.View>(), SignInSimple.Presenter {

    /**
     * Cached so onViewAttached can show a sentence that arrived while no view was attached.
     */
    private var licenseSentence: SentenceWithLinks? = null
    /**
     * One-shot flag set from the view's answer and cleared by updateSmsReadState, so reading
     * starts at most once per grant.
     */
    private var readSmsAllowed: Boolean = false

    /**
     * Listener keeps the button state in step with the resend countdown, disabling it on start and
     * re-enabling it on stop.
     */
    private val sendPasswordTimer = CountdownTimerPresenter(object : CountdownTimerPresenter.OnTimerListener {
        override fun onTimerStopped() {
            view?.apply {
                enableSendPassword()
            }
        }

        override fun onTimerStarted() {
            view?.apply {
                disableSendPassword()
            }
        }
    })

    private val smsCodeRead = SmsCodeReadInteractor()

    /**
     * Only completion or failure of the API call matters, so its result is reduced to a
     * Completable.
     */
    private val sendPassword = object : CompletableInteractor<String> {
        override fun interact(params: String): Completable = ApiAuth().sendPassword(params).toCompletable()
    }

    override fun onPhoneTextChanged() {
        super.onPhoneTextChanged()
        updateSendPasswordButton()
    }

    override fun requestPasswordBySms() {
        // Disabled up front so repeated taps do nothing; if validation fails, the button stays
        // disabled until updateSendPasswordButton runs again.
        view?.disableSendPassword()
        val phone = phonePresenter.text
        if (validatePhone(phone)) {
            // The password is sent whatever the view answers; the answer only decides whether SMS
            // reading starts.
            view?.prepareSmsCodeRead()?.subscribeBy {
                readSmsAllowed = it
                updateSmsReadState()
                sendPasswordInternal(phone)
            }
        }
    }

    override fun readSmsCode() {
        smsCodeRead.invoke(
                onSuccess = { passwordPresenter.text = it }
        )
    }

    override fun onViewAttached() {
        super.onViewAttached()

        showLicenseSentence()
        updateSendPasswordButton()
        updateSmsReadState()
    }

    // Starts reading the SMS code once, after the user allowed it
    private fun updateSmsReadState() {
        if (readSmsAllowed) {
            readSmsAllowed = false
            readSmsCode()
        }
    }

    private fun updateSendPasswordButton() {
        // Both conditions must hold: with a valid phone but a running countdown, the button stays
        // disabled.
        if (sendPasswordTimer.isStopped && phonePresenter.isPossiblePhone) {
            view?.enableSendPassword()
        } else {
            view?.disableSendPassword()
        }
    }

    private fun showLicenseSentence() {
        licenseSentence?.let { view?.showLicenseSentence(it) }
    }

    private fun sendPasswordInternal(phone: String) = sendPassword.invoke(
            phone,
            onError = {
                if (it is HttpError) {
                    // The first matching branch wins, so a 429 shows the too-many-tries message
                    // even if other error details are present.
                    when {
                        it.hasStatus(429) -> {
                            showError(R.string.too_many_tries, R.string.empty_string)
                        }
                        it.hasStatus(HttpError.NO_CONNECTION) -> {
                            showError(R.string.no_internet_connection, R.string.empty_string)
                        }
                        it.hasError("invalid_username") -> {
                            showError(R.string.invalid_phone_error, R.string.empty_string)
                        }
                        else -> {
                            showError(R.string.failed_to_connect, R.string.error_sending_sms)
                        }
                    }
                } else {
                    showError(R.string.failed_to_connect, R.string.error_sending_sms)
                }
                // Errors re-check the button here. Success keeps it disabled through the resend
                // timer.
                updateSendPasswordButton()
            },
            onSuccess = {
                cleanPasswordAndError()
                sendPasswordTimer.setOffsetFromNow(PASSWORD_RESEND_INTERVAL_MS)
                sendPasswordTimer.start()
            }
    )

    init {
        bindChild(sendPasswordTimer) { it.sendPasswordTimer }

        // The config may resolve before or after a view attaches; caching here plus the call in
        // onViewAttached covers both orders.
        ConfigManager.getInstance()
                .configAsync
                .map { SentenceWithLinksFactory.getInstance().createSignInLicenseSentence(it) }
                .subscribe(object : SuppressErrorSubscriber<SentenceWithLinks>() {
                    override fun call(data: SentenceWithLinks) {
                        licenseSentence = data
                        showLicenseSentence()
                    }
                })
    }

    companion object {
        /**
         * 60 × 1000 = 60000 ms, so a new password can be requested one minute after a successful
         * send.
         */
        private const val PASSWORD_RESEND_INTERVAL_MS = 60 * 1000
    }
}
