package com.talnemex.v3.contract

import com.talnemex.v3.items.BaseVodInfo

/**
 * The series page shown instead of the player.
 */
object SeriesDetailsStub {
    interface View {
        fun renderState(state: BaseVodInfo)
    }

    interface Presenter
}
