/*
 * A collection page: a title and an items list with its own contract.
 */
package com.talnemex.v3.contract

object CollectionDetails {
    interface View {
        val list: ItemsList.View
        fun showTitle(title: String)
    }

    interface Presenter
}
