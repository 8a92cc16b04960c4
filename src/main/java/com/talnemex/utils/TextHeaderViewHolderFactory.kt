/*
 * A function object that wraps a given view in a new TextHeaderViewHolder for (View) -> holder
 * factory parameters.
 */
package com.talnemex.utils

import android.view.View

import com.talnemex.v3.viewholders.TextHeaderViewHolder

internal object TextHeaderViewHolderFactory : (View) -> TextHeaderViewHolder {
    override fun invoke(view: View): TextHeaderViewHolder {
        return TextHeaderViewHolder(view)
    }
}
