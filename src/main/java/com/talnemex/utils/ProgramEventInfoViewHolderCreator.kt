/*
 * Creates ProgramEventInfoViewHolder instances from views, each with a callback that passes only
 * its argument's id to router.showEventDetails.
 */
package com.talnemex.utils

import android.view.View
import com.talnemex.v3.items.ProgramEventInfoItem
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.viewholders.ProgramEventInfoViewHolder

internal class ProgramEventInfoViewHolderCreator(private val router: Router) : (View) -> ProgramEventInfoViewHolder {
    override fun invoke(view: View): ProgramEventInfoViewHolder = ProgramEventInfoViewHolder(view) {
        router.showEventDetails(it.id)
    }
}
