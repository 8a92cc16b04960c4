/*
 * Joins an items list and a filter, each with its own contract, on one screen.
 */
package com.talnemex.v3.contract

object FilterableList {
    interface View {
        val listView: ItemsList.View
        val filterView: Filter.View
    }

    interface Presenter
}
