package com.talnemex.v3.items

import com.talnemex.difflist.WithId
import com.talnemex.v3.dto.FeaturedProductDto
import java.io.Serializable

/**
 * Everything the product page shows: the product with its plans, and for the current user the
 * subscription to it, the plan being paid and the last payment error, plus the content the product
 * gives access to.
 */
data class FeaturedProductDetailsItem(
        override val id: String,
        val plans: ProductPlans,
        val description: FeaturedProductDescriptionItem,
        val banner: FeaturedProductBannerItem? = null,
        val promo: PromoCodeItem? = null,
        val subscription: SubscriptionItem? = null,
        val pendingPlan: PendingPaymentPlan? = null,
        val paymentError: PaymentStatus.Error? = null,
        val content: List<ContentByProductSegment> = emptyList()
) : WithId, Serializable {

    companion object {
        fun fromFullItem(item: FeaturedProductFullItem) = FeaturedProductDetailsItem(
                id = item.id,
                plans = item.plans,
                description = item.description,
                banner = item.banner
        )

        fun fromCompactItem(item: FeaturedProductCompactItem) = FeaturedProductDetailsItem(
                id = item.id,
                plans = item.plans,
                description = item.description
        )

        fun fromDto(dto: FeaturedProductDto) = FeaturedProductDetailsItem(
                id = dto.id,
                plans = ProductPlans.fromDto(dto.plans),
                description = FeaturedProductDescriptionItem.fromDto(dto),
                banner = FeaturedProductBannerItem.fromDto(dto)
        )

        /**
         * The plans are priced with the promo's phases where the promo applies.
         */
        fun fromDtoForPromo(dto: FeaturedProductDto, promo: PromoCodeItem) = FeaturedProductDetailsItem(
                id = dto.id,
                plans = ProductPlans.fromDto(dto.plans, promo),
                description = FeaturedProductDescriptionItem.fromDto(dto),
                banner = FeaturedProductBannerItem.fromDto(dto),
                promo = promo
        )
    }
}
