package com.talnemex.v3.items

/**
 * The next step the payment flow asks the screen to take.
 */
enum class ProductPaymentStatus {
    NEED_AUTH,
    NEED_SHOW_DETAILS,
    ACCEPTANCE_REQUIRED,
    NEED_SHOW_INDIRECT_PAYMENT,
    NEED_SHOW_METHODS,
    NEED_FILL_PROFILE,
    PAYMENT_ALREADY_IN_PROGRESS,
    PIN_CHECK_REQUIRED
}
