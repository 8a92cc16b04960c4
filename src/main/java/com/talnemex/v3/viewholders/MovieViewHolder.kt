package com.talnemex.v3.viewholders

import android.view.View
import com.talnemex.v3.items.ShortMovieItem

/**
 * A movie card, as a poster or as a preview depending on the layout.
 */
class MovieViewHolder<T : ShortMovieItem>(itemView: View, onClick: (T) -> Unit) : VodViewHolder<T>(itemView, onClick)
