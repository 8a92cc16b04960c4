/*
 * Describes a subscription plan for display, built by fromDto from a PlanDto and an optional promo
 * code. The evergreen phase becomes the main price, the phase that lists the promo's id becomes
 * promoPhase, and eligiblePhase becomes firstPhase. trialDuration and primaryPhase are fixed at
 * construction, while formattedPrice rereads the config on each access.
 */
package com.talnemex.v3.items

import com.talnemex.app.TvApplication
import com.talnemex.difflist.WithId
import com.talnemex.lib.R
import com.talnemex.utils.ConfigManager
import com.talnemex.v3.dto.subscriptions.PlanDto
import java.io.Serializable

data class PlanItem(
    val name: String,
    override val id: String,
    private val mainPhase: PhaseItem?,
    val firstPhase: PhaseItem?,
    val promoPhase: PhaseItem?,
    val promo: PromoCodeItem?,
    val inAppSku: String?

) : WithId, Serializable {
    /**
     * Set only when the first phase is a trial and prices aren't hidden. The config is checked
     * once, at construction.
     */
    val trialDuration: PeriodItem? =
        firstPhase
            ?.takeIf { it.isTrial && !ConfigManager.getInstance().config.needHideAllPrices }
            ?.duration

    val primaryPhase: PhaseItem? = promoPhase ?: mainPhase

    /**
     * False when either phase is missing. Otherwise it compares the raw min price values.
     */
    fun hasDifferentPromoPrice() = promoPhase != null && mainPhase != null && promoPhase.minPrice.value != mainPhase.minPrice.value

    val formattedPrice: String?
        get() {
            val application = TvApplication.getInstance()
            // Hidden prices win over a trial, and the result is null when there is no evergreen
            // phase.
            return when {
                ConfigManager.getInstance().config.needHideAllPrices -> application.getString(R.string.check_offers)
                trialDuration != null -> application.getString(R.string.free_but)
                else -> mainPhase?.minFormattedPrice
            }
        }

    companion object {

        fun fromDto(data: PlanDto, promo: PromoCodeItem? = null) = PlanItem(
            id = data.id,
            name = data.name ?: "",
            mainPhase = data.phases
                ?.map { PhaseItem.fromDto(it) }
                ?.firstOrNull { it.type == PhaseType.EVERGREEN },
            promoPhase = promo?.let {
                data.phases
                    ?.firstOrNull { it.promos?.any { promoInfo -> promoInfo.id == promo.id } == true }
                    ?.let { PhaseItem.fromDto(it) }
            },
            firstPhase = data.eligiblePhase?.let { PhaseItem.fromDto(it) },
            promo = promo,
            inAppSku = data.inAppSku
        )
    }
}
