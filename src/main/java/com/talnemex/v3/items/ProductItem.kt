package com.talnemex.v3.items

import com.talnemex.difflist.WithId
import com.talnemex.v3.dto.subscriptions.ProductDto
import java.io.Serializable

/**
 * A product on sale with its plans and, for the current user, where buying it stands.
 */
data class ProductItem(
        override val id: String,
        val name: String,
        val productPlans: ProductPlans,
        val images: Image? = null,
        val status: PaymentStatus = PaymentStatus.Idle
) : WithId, Serializable {

    /**
     * True while a payment for one of the plans waits for the server's answer.
     */
    val pending: Boolean get() = status is PaymentStatus.Pending

    val subscribed: Boolean get() = status == PaymentStatus.Subscribed

    companion object {
        fun fromDto(dto: ProductDto) = ProductItem(
                id = dto.id,
                name = dto.name,
                productPlans = ProductPlans.fromDto(dto.plans),
                images = Image.icon(dto.images)
        )

        /**
         * The plans are priced with the promo's phases where the promo applies.
         */
        fun fromDtoWithPromo(dto: ProductDto, promo: PromoCodeItem) = ProductItem(
                id = dto.id,
                name = dto.name,
                productPlans = ProductPlans.fromDto(dto.plans, promo),
                images = Image.icon(dto.images)
        )
    }
}
