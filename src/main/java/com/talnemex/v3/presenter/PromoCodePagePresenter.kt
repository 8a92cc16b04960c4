/*
 * Drives the promo-code page through input validation, a server check of the code and navigation
 * to its products. All UI output goes through one observable state field, and each assignment is
 * rendered on the attached view. Activation shows a loading state, then stores either an error
 * state or the checked promo, and only an available code opens the products screen.
 */
package com.talnemex.v3.presenter

import com.talnemex.api.Api
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.v3.contract.PromoCodePage
import com.talnemex.v3.dto.PromoCodeData
import com.talnemex.v3.interactors.core.SimpleSingleInteractor
import com.talnemex.v3.items.MayOfflineOrLoading
import com.talnemex.v3.items.PromoCodeItem
import com.talnemex.v3.navigation.Router
import kotlin.properties.Delegates

class PromoCodePagePresenter(private val router: Router) :
    MvpPresenter<PromoCodePage.View>(),
    PromoCodePage.Presenter {

    // Every state change is pushed to the attached view
    private var state: MayOfflineOrLoading<PromoCodePage.PromoState> by Delegates.observable(
        MayOfflineOrLoading.content(PromoCodePage.PromoState())
    ) { _, _, _ ->
        view?.showState(state)
    }

    override fun onViewAttached() {
        super.onViewAttached()
        // The observer fires only on assignment, so the current state is pushed explicitly when a
        // view attaches.
        view?.showState(state)
    }

    override fun activatePromo(promoCodeId: String) {
        state = MayOfflineOrLoading.Loading()
        // A reply with available false is still stored as content, with error set and activation
        // left enabled.
        checkPromo.invoke(promoCodeId,
            onError = {
                state = MayOfflineOrLoading.content(
                    PromoCodePage.PromoState(
                        error = true
                    )
                )
            },
            onSuccess = {
                state = MayOfflineOrLoading.content(
                    PromoCodePage.PromoState(
                        promoCode = PromoCodeItem.fromData(promoCodeId, it),
                        error = !it.available,
                        activationAvailable = true
                    )
                )

                if (it.available) {
                    router.showPromoProducts(PromoCodeItem.fromData(promoCodeId, it))
                }
            })
    }

    /**
     * The whole state is replaced, so fields from an earlier check fall back to PromoState
     * defaults, and activation is enabled only for non-empty input.
     */
    override fun validatePromo(promo: String) {
        state = MayOfflineOrLoading.content(
            PromoCodePage.PromoState(activationAvailable = promo.isNotEmpty())
        )
    }

    /**
     * Built lazily on first activation, and each call issues a new promo-code info request.
     */
    private val checkPromo: SingleInteractor<PromoCodeData, String> by lazy {
        SimpleSingleInteractor<PromoCodeData, String> { promoCodeId ->
            Api().getPromoCodeInfo(promoCodeId)
        }
    }
}
