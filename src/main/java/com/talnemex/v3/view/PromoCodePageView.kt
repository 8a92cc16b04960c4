/*
 * Binds a promo-code entry form to its presenter: every text change is sent for validation, while
 * a button click or the keyboard Done action sends the current text for activation. showState then
 * redraws the form from the presenter's state, setting the progress indicator, the error message,
 * the entered code and whether the button can be pressed.
 */
package com.talnemex.v3.view

import android.app.Activity
import android.support.design.widget.TextInputLayout
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.talnemex.kotlin.extensions.view.addOnTextChangedListener
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.mvp.MvpView
import com.talnemex.smartphone.R
import com.talnemex.v3.contract.PromoCodePage
import com.talnemex.v3.items.MayOfflineOrLoading
import com.talnemex.v3.presenter.PromoCodePagePresenter

class PromoCodePageView(
    val activity: Activity,
    val progress: View,
    val promoText: TextInputLayout,
    val activatePromo: View
) : MvpView<PromoCodePagePresenter>(), PromoCodePage.View {
    init {
        progress.setVisible(false)
        activatePromo.setVisible(true)
        // Stays disabled until a state says activation is available.
        activatePromo.isEnabled = false
        activatePromo.setOnClickListener {
            activate()
        }

        promoText.editText?.apply {
            setOnEditorActionListener(TextView.OnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    activate()
                }
                // Returning false leaves the Done action unconsumed, so the keyboard's own
                // handling still runs after activation.
                return@OnEditorActionListener false
            })

            addOnTextChangedListener {
                // Edits made while no presenter is attached are not validated.
                presenter?.validatePromo(it.toString())
            }
        }
    }

    private fun activate() {
        presenter?.activatePromo(promoText.editText?.text.toString())
    }

    override fun showState(state: MayOfflineOrLoading<PromoCodePage.PromoState>) {
        progress.setVisible(state is MayOfflineOrLoading.Loading)
        // Cleared on every state so that an earlier invalid-code message does not linger.
        promoText.error = ""
        activatePromo.isEnabled = state !is MayOfflineOrLoading.Loading

        if (state is MayOfflineOrLoading.Content) {
            state.content.promoCode?.let { promo ->
                promoText.editText?.setText(promo.code)
                // Puts the cursor after the restored code.
                promoText.editText?.setSelection(promo.code.length)
            }
            if (state.content.error) {
                promoText.error = resources.getString(R.string.promo_invalid)
            }
            // For Content this replaces the enabled-unless-loading value set above.
            activatePromo.isEnabled = state.content.activationAvailable
        }
    }
}
