/*
 * Loads a series stub once and renders it, reusing the loaded info each time the view is attached
 * again.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.v3.contract.SeriesDetailsStub
import com.talnemex.v3.interactors.series.GetSeriesDetailsStubInteractor
import com.talnemex.v3.items.BaseVodInfo

class SeriesDetailsStubPresenter(private val seriesId: String) : MvpPresenter<SeriesDetailsStub.View>(), SeriesDetailsStub.Presenter {
    private val loadSeriesDetails = GetSeriesDetailsStubInteractor()
    private var seriesDetails: BaseVodInfo? = null

    override fun onViewAttached() {
        super.onViewAttached()
        // Cached details render at once, and the load runs only while nothing is cached, so a load
        // that never calls back is tried again on the next attach.
        seriesDetails?.also {
            view?.renderState(it)
        } ?: run {
            loadSeriesDetails(seriesId) {
                seriesDetails = it
                view?.renderState(it)
            }
        }
    }
}
