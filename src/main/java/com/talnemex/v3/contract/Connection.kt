/*
 * Lets a screen show or hide a no-internet notice; the presenter has no methods.
 */
package com.talnemex.v3.contract

interface Connection {
    interface View {
        fun showNoInternetConnection()
        fun hideNoInternetConnection()
    }

    interface Presenter
}
