/*
 * Extends the base sign-in contract with an SMS password flow, where the view shows a license
 * sentence and a send-password countdown and enables or disables sending.
 */
package com.talnemex.v3.contract

import com.talnemex.utils.SentenceWithLinks
import rx.Single

class SignInSimple {
    interface View : SignInBase.View {
        val sendPasswordTimer: CountdownTimer.View
        fun showLicenseSentence(sentence: SentenceWithLinks)
        fun disableSendPassword()
        fun enableSendPassword()
        fun prepareSmsCodeRead(): Single<Boolean>
    }

    interface Presenter : SignInBase.Presenter {
        fun requestPasswordBySms()
        fun readSmsCode()
    }
}
