/*
 * Shows the security settings screen: a PIN switch, a change-PIN action, and parental control and
 * fingerprint switches. showState picks which of the loading, offline and content panels is
 * visible from the screen status. Only when the status is CONTENT and content is present does it
 * copy the SecurityStatus into the controls. While it does that, ignoreSwitches is set so the
 * check listeners added in init do not send those programmatic changes back as user actions. Each
 * real toggle maps to one enable or disable call on the presenter.
 */
package com.talnemex.v3.view

import android.support.v4.app.FragmentManager
import android.support.v7.widget.SwitchCompat
import android.view.View

import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.mvp.MvpView
import com.talnemex.v3.contract.Security
import com.talnemex.v3.items.ScreenState
import com.talnemex.v3.items.ScreenStatus
import com.talnemex.v3.items.SecurityStatus

class SecurityView(
        private val loadingIndicator: View,
        private val noInternet: View,
        private val contentLayout: View,
        private val pinSwitch: SwitchCompat,
        private val changePin: View,
        private val parentalControlTitle: View,
        private val parentalControlSwitch: SwitchCompat,
        private val fingerprintLayout: View,
        private val fingerprintSwitch: SwitchCompat,
        private val fingerprintTitle: View,
        fragmentManager: FragmentManager
) : MvpView<Security.Presenter>(), Security.View {

    // Suppresses switch listeners while the switches are updated from state
    private var ignoreSwitches = false

    /**
     * Built from the supplied FragmentManager and exposed to the presenter for PIN checks.
     */
    override val pinCodeValidatorView: PinCodeValidatorView = PinCodeValidatorView(fragmentManager)

    override fun showState(state: ScreenState<SecurityStatus>) {
        // Each status is compared separately, so exactly one of the three panels shows for
        // LOADING, OFFLINE or CONTENT, and none shows for any other value.
        loadingIndicator.setVisible(state.status == ScreenStatus.LOADING)
        noInternet.setVisible(state.status == ScreenStatus.OFFLINE)
        contentLayout.setVisible(state.status == ScreenStatus.CONTENT)
        // Content arriving with a LOADING or OFFLINE status is ignored, and the controls keep
        // their previous values.
        state.content?.takeIf { state.status == ScreenStatus.CONTENT }?.let {
            showContent(it)
        }
    }

    private fun showContent(status: SecurityStatus) {
        // Must stay set until the last isChecked write. Otherwise setting a switch to the stored
        // value would call the presenter as if the user had toggled it.
        ignoreSwitches = true
        pinSwitch.isChecked = status.pinEnabled
        with(changePin) {
            isEnabled = status.pinEnabled
            isClickable = status.pinEnabled
        }
        // With the PIN off, the parental control and fingerprint controls are disabled but still
        // show their stored checked state.
        parentalControlTitle.isEnabled = status.pinEnabled
        parentalControlSwitch.isEnabled = status.pinEnabled
        parentalControlSwitch.isChecked = status.parentalControlEnabled
        // The whole fingerprint row is hidden when fingerprint is not available, regardless of the
        // PIN setting.
        fingerprintLayout.setVisible(status.fingerprintAvailable)
        fingerprintTitle.isEnabled = status.pinEnabled
        fingerprintSwitch.isEnabled = status.pinEnabled
        fingerprintSwitch.isChecked = status.fingerprintEnabled
        ignoreSwitches = false
    }

    init {
        changePin.setOnClickListener {
            presenter?.changePin()
        }

        // Each switch listener turns a user toggle into the matching enable call when checked or
        // disable call when unchecked; nothing is sent while the switches are being filled from
        // state.
        pinSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (!ignoreSwitches) {
                if (isChecked) presenter?.enablePin() else presenter?.disablePin()
            }
        }
        parentalControlSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (!ignoreSwitches) {
                if (isChecked) presenter?.enableParentalControl() else presenter?.disableParentalControl()
            }
        }
        fingerprintSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (!ignoreSwitches) {
                if (isChecked) presenter?.enableFingerprint() else presenter?.disableFingerprint()
            }
        }
    }
}
