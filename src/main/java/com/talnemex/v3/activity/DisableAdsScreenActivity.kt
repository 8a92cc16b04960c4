/*
 * Builds the disable-ads screen from a product list, a subscribed label, a loading indicator and a
 * no-products label, with a presenter that takes no arguments.
 */
package com.talnemex.v3.activity

import android.widget.TextView
import com.talnemex.smartphone.R
import com.talnemex.v3.presenter.DisableAdsScreenPresenter
import com.talnemex.v3.view.DisableAdsScreenView
import com.talnemex.widgets.AppCompatProgressBar
import com.talnemex.widgets.RecyclerViewTv6

class DisableAdsScreenActivity : MvpActivity<DisableAdsScreenPresenter, DisableAdsScreenView>() {

    override fun createMvpPresenter() = DisableAdsScreenPresenter()

    override fun createMvpView(): DisableAdsScreenView {
        setContentView(R.layout.activity_disable_ads)

        // Named arguments tie each widget to its parameter, so their order here does not matter;
        // the layout must already be set for the lookups.
        return DisableAdsScreenView(
                activity = this,
                list = findViewById<RecyclerViewTv6>(R.id.list),
                subscribedLabel = findViewById<TextView>(R.id.subscribed),
                loadingIndicator = findViewById<AppCompatProgressBar>(R.id.loadingIndicator),
                noProductsLabel = findViewById<TextView>(R.id.noProductsAvailable)
        )
    }
}
