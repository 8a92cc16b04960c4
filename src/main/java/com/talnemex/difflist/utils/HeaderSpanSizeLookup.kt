package com.talnemex.difflist.utils

import android.support.v7.widget.GridLayoutManager
import com.talnemex.difflist.DiffAdapter

/**
 * Items registered as full width take the whole row of the grid, others one cell.
 */
class HeaderSpanSizeLookup(
    private val layoutManager: GridLayoutManager,
    private val adapter: DiffAdapter
) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int =
        if (adapter.isFullWidth(position)) layoutManager.spanCount else 1
}
