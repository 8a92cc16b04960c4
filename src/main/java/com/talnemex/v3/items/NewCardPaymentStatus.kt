/*
 * Status values for the new-card payment flow, each tied to a text code; parse maps a code back to
 * its value.
 */
package com.talnemex.v3.items

enum class NewCardPaymentStatus(val code: String) {
    LOADING("loading"),
    /**
     * IDLE matches the code "loaded", not "idle".
     */
    IDLE("loaded"),
    CREATING("transaction-creating"),
    PROCESSING("transaction-waiting"),
    ERROR("transaction-error"),
    COMPLETED("transaction-success");

    /**
     * True for LOADING, CREATING and PROCESSING; false for IDLE, ERROR and COMPLETED.
     */
    fun isAnyLoading() = isInitialLoading() || isCreating() || isProcessing()

    fun isIdle() = this == IDLE

    fun isInitialLoading() = this == LOADING

    fun isCreating() = this == CREATING

    fun isProcessing() = this == PROCESSING

    fun isError() = this == ERROR

    fun isCompleted() = this == COMPLETED

    companion object {
        /**
         * Null text, or text matching no code exactly, gives null; for example, "Loaded" does not
         * match IDLE.
         */
        fun parse(text: String?) =
            text?.let {
                NewCardPaymentStatus.values().find { it.code == text }
            }
    }
}
