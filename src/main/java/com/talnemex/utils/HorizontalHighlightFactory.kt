/*
 * Builds a HighlightItemViewHolder for each view and wires its item callback to open that
 * highlight through the router.
 */
package com.talnemex.utils

import android.view.View
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.viewholders.HighlightItemViewHolder

/**
 * The class implements the function type (View) -> HighlightItemViewHolder, so an instance can be
 * passed anywhere such a lambda is expected.
 */
internal class HorizontalHighlightFactory(private val router: Router) : (View) -> HighlightItemViewHolder {
    override fun invoke(view: View) = HighlightItemViewHolder(view) { item ->
        router.showHighlight(item)
    }
}
