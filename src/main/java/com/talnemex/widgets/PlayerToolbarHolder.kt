package com.talnemex.widgets

import android.view.View
import com.talnemex.smartphone.R

/**
 * The player's toolbar buttons that the playback settings use.
 */
class PlayerToolbarHolder(rootView: View) {
    /** Opens the quality (bandwidth) list. */
    val bandwidthSelect: ToolbarActionButton = rootView.findViewById(R.id.bandwidthSelect)

    /** Opens the audio and subtitle languages. */
    val languageSelect: ToolbarActionButton = rootView.findViewById(R.id.languageSelect)

    /** Switches the picture's scale. */
    val scaleSelect: ToolbarActionButton = rootView.findViewById(R.id.scaleSelect)
}
