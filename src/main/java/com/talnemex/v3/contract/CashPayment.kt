package com.talnemex.v3.contract

object CashPayment {
    interface View {
        val connection: Connection.View

        /**
         * Shows the instructions page at the url; null shows nothing.
         */
        fun showInstructions(url: String?)
    }

    interface Presenter
}
