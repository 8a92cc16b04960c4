package com.talnemex.v3.holders

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import com.talnemex.smartphone.R
import com.talnemex.widgets.BaseImageView

/**
 * The views of a details page shown without the player (layout activity_details_stub): a toolbar
 * over a preview picture, and the details list.
 */
class StubDetailsHolder(val activity: Activity) {
    val toolbar: Toolbar = activity.findViewById(R.id.toolbar)
    val preview: BaseImageView = activity.findViewById(R.id.preview)
    val list: RecyclerView = activity.findViewById(R.id.list)
}
