/*
 * The channels page is made of two lists and a filter, each with its own contract.
 */
package com.talnemex.v3.contract

object ChannelsPage {
    interface View {
        val channelsList: ItemsList.View
        val currentEpgList: ItemsList.View
        val filter: Filter.View
    }

    interface Presenter
}
