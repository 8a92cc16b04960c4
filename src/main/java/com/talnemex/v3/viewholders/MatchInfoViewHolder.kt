/*
 * Binds a match card for layouts that can leave out many views. Each nullable field is looked up
 * by id and skipped in bind when it is absent, while the two competitor names are required. A card
 * tap goes to doOnOpenMatch when that is not null. The reminder button sends the match's event, if
 * it has one, to doOnReminderClicked.
 */
package com.talnemex.v3.viewholders

import android.text.format.DateFormat
import android.view.View
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.setTextOrHide
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.smartphone.R
import com.talnemex.v3.items.EventType
import com.talnemex.v3.items.MatchCompetitorItem
import com.talnemex.v3.items.MatchInfoItem
import com.talnemex.v3.items.ProgramEventInfoItem
import com.talnemex.widgets.BaseImageView

/**
 * A match card: the two competitors with their flags and scores, when and where it is played, and
 * a reminder button while its event is still to come. A tap opens the match when doOnOpenMatch is
 * given.
 */
class MatchInfoViewHolder(
    itemView: View,
    private val doOnReminderClicked: (ProgramEventInfoItem) -> Unit,
    doOnOpenMatch: ((MatchInfoItem) -> Unit)?
) : TypedViewHolder<MatchInfoItem>(itemView, doOnOpenMatch) {
    private val title: TextView? = itemView.findViewById(R.id.title)
    private val firstName: TextView = itemView.findViewById(R.id.firstCompetitorName)
    private val firstFlag: BaseImageView? = itemView.findViewById(R.id.firstCompetitorFlag)
    private val secondName: TextView = itemView.findViewById(R.id.secondCompetitorName)
    private val secondFlag: BaseImageView? = itemView.findViewById(R.id.secondCompetitorFlag)
    private val score: TextView? = itemView.findViewById(R.id.score)
    private val date: TextView? = itemView.findViewById(R.id.date)
    private val place: TextView? = itemView.findViewById(R.id.place)
    private val reminder: TextView? = itemView.findViewById(R.id.reminderButton)

    init {
        // Reads the match bound at click time; a match without an event, or no bound item, sends
        // nothing.
        reminder?.setOnClickListener { item?.event?.let(doOnReminderClicked) }
    }

    override fun bind(item: MatchInfoItem) {
        // Empty parts are dropped before joining, e.g. group "A" and title "Final" give "A ·
        // Final", and two empty strings give "".
        title?.setTextOrHide(listOf(item.groupName, item.title).filter { it.isNotEmpty() }.joinToString(" · "))
        bindCompetitor(item.firstCompetitor, firstName, firstFlag)
        bindCompetitor(item.secondCompetitor, secondName, secondFlag)
        val firstScore = item.firstCompetitor?.score
        val secondScore = item.secondCompetitor?.score
        // The score shows only when both competitors and both their scores exist, e.g. 2 and 1
        // give "2 : 1"; otherwise the dash placeholder fills the slot.
        score?.text = if (firstScore != null && secondScore != null) "$firstScore : $secondScore" else "– : –"
        val context = itemView.context
        date?.text = "${DateFormat.getMediumDateFormat(context).format(item.startAt)} ${DateFormat.getTimeFormat(context).format(item.startAt)}"
        // Same rule as the title: stadium and city are joined with ", " after empty strings are
        // dropped.
        place?.setTextOrHide(listOf(item.stadiumName, item.cityName).filter { it.isNotEmpty() }.joinToString(", "))
        reminder?.let { button ->
            val type = item.event?.type
            // A null event gives a null type, which hides the button and picks the add label.
            button.setVisible(type == EventType.FUTURE || type == EventType.FUTURE_WITH_REMINDER)
            button.setText(if (type == EventType.FUTURE_WITH_REMINDER) R.string.reminder_remove else R.string.reminder_add)
        }
    }

    /**
     * A null competitor clears the name to "" and passes null to the flag, so a recycled card
     * keeps nothing from the previous match.
     */
    private fun bindCompetitor(competitor: MatchCompetitorItem?, name: TextView, flag: BaseImageView?) {
        name.text = competitor?.name.orEmpty()
        flag?.setImageEntity(competitor?.flag)
    }
}
