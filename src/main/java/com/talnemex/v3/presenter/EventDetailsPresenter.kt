/*
 * Loads one event's details by the id given at construction and renders the result; the request
 * runs again on every view attach, with nothing cached.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.v3.contract.EventDetails
import com.talnemex.v3.interactors.events.GetEventDetailsInteractor

class EventDetailsPresenter(private val eventId: String) : MvpPresenter<EventDetails.View>(), EventDetails.Presenter {
    private val getEvent = GetEventDetailsInteractor()

    override fun onViewAttached() {
        super.onViewAttached()

        getEvent.invoke(eventId) {
            view?.renderState(it)
        }
    }
}
