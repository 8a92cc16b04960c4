/*
 * Creates a ProgramEventInfoViewHolder for each view, and its item callback opens event details by
 * passing the item's id to the router.
 */
package com.talnemex.utils

import android.view.View
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.viewholders.ProgramEventInfoViewHolder

internal class HorizontalProgramEventFactory(private val router: Router) : (View) -> ProgramEventInfoViewHolder {
    override fun invoke(view: View) = ProgramEventInfoViewHolder(view) { item ->
        router.showEventDetails(item.id)
    }
}
