/*
 * Contract for a promo code page. The presenter validates the typed code and then activates it by
 * id, and the view shows a PromoState wrapped in MayOfflineOrLoading.
 */
package com.talnemex.v3.contract

import com.talnemex.v3.items.MayOfflineOrLoading
import com.talnemex.v3.items.PromoCodeItem

object PromoCodePage {
    interface View {
        fun showState(state: MayOfflineOrLoading<PromoState>)
    }

    interface Presenter {
        fun validatePromo(promo: String)
        fun activatePromo(promoCodeId: String)
    }

    /**
     * With all defaults, PromoState() means no code, no error and no activation.
     */
    data class PromoState(
        val promoCode: PromoCodeItem? = null,
        val error: Boolean = false,
        val activationAvailable: Boolean = false
    )
}
