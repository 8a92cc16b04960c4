/*
 * Shows the loading view as VISIBLE and hides it as GONE, so while hidden it takes no layout
 * space.
 */
package com.talnemex.v3.view

import android.view.View
import com.talnemex.v3.contract.CanIndicateLoading

class CanIndicateLoadingImpl(private val loadingView: View) : CanIndicateLoading {
    override fun showLoading() {
        loadingView.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        loadingView.visibility = View.GONE
    }
}
