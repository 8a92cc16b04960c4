package com.talnemex.v3.view

import com.talnemex.mvp.MvpView
import com.talnemex.v3.contract.FilterableList

/**
 * A list with the filters above it.
 */
class FilterableListView(
    override val listView: ItemsListView,
    override val filterView: FilterView
) : MvpView<FilterableList.Presenter>(), FilterableList.View
