/*
 * A loading indicator the presenter shows and hides; no presenter methods.
 */
package com.talnemex.v3.contract

interface LoadingIndicator {
    interface View {
        fun showLoading()
        fun hideLoading()
    }

    interface Presenter
}
