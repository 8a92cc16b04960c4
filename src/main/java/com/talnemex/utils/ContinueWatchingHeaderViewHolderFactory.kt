/*
 * A function object that wraps a given view in a new ContinueWatchingHeaderViewHolder, usable
 * wherever a (View) -> holder factory is expected.
 */
package com.talnemex.utils

import android.view.View

import com.talnemex.v3.viewholders.ContinueWatchingHeaderViewHolder

internal object ContinueWatchingHeaderViewHolderFactory : (View) -> ContinueWatchingHeaderViewHolder {
    override fun invoke(view: View): ContinueWatchingHeaderViewHolder {
        return ContinueWatchingHeaderViewHolder(view)
    }
}
