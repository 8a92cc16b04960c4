/*
 * An event page whose view renders one EventDetailsItem; the presenter has no methods.
 */
package com.talnemex.v3.contract

import com.talnemex.v3.items.EventDetailsItem

object EventDetails {
    interface View {
        fun renderState(state: EventDetailsItem)
    }

    interface Presenter
}
