/*
 * Renders a tournament standings table as a title plus one row view per competitor inside
 * rowsContainer. Row views are inflated once and kept in rows, which mirrors the container's
 * children index for index. A rebind therefore only trims the surplus, reuses what is left and
 * inflates what is missing. The trimming must run before the fill loop, since the loop assumes
 * rows holds no more entries than item.rows.
 */
package com.talnemex.v3.viewholders

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.inflateAndAttach
import com.talnemex.smartphone.R
import com.talnemex.v3.items.TournamentTableItem
import com.talnemex.widgets.BaseImageView

class TournamentTableViewHolder(itemView: View,
                                onItemClick: ((TournamentTableItem) -> Unit)? = null,
                                private val rowLayout: Int = R.layout.item_competition_table_row
) : TypedViewHolder<TournamentTableItem>(itemView, onItemClick) {

    private val rowsContainer: LinearLayout = itemView.findViewById(R.id.rowsContainer)
    private val tableTitle: TextView = itemView.findViewById(R.id.tableTitle)
    private val rows: ArrayList<RowHolder> = ArrayList()

    override fun bind(item: TournamentTableItem) {
        tableTitle.text = item.name
        // Remove surplus rows from the end so indices stay valid
        (item.rows.size until rows.size).reversed().forEach {
            rowsContainer.removeViewAt(it)
            rows.removeAt(it)
        }

        for ((index, row) in item.rows.withIndex()) {
            // Since createAndAddHolder appends, a missing index is always the next one: with 2
            // held and 4 needed, indices 2 and 3 are created in that order.
            val holder = rows.getOrNull(index) ?: createAndAddHolder()

            holder.flag.setImageEntity(row.competitorFlag)
            holder.title.text = row.competitorName
            holder.played.text = row.played.toString()
            holder.won.text = row.won.toString()
            holder.drawn.text = row.drawn.toString()
            holder.lost.text = row.lost.toString()
            holder.points.text = row.points.toString()
        }
    }

    private fun createAndAddHolder(): RowHolder {
        val rowView = rowsContainer.inflateAndAttach(rowLayout)
        val holder = RowHolder(rowView)
        rows.add(holder)
        return holder
    }

    private class RowHolder(view: View) {
        val flag: BaseImageView = view.findViewById(R.id.flag)
        val title: TextView = view.findViewById(R.id.title)
        val played: TextView = view.findViewById(R.id.played)
        val won: TextView = view.findViewById(R.id.won)
        val drawn: TextView = view.findViewById(R.id.drawn)
        val lost: TextView = view.findViewById(R.id.lost)
        val points: TextView = view.findViewById(R.id.points)
    }
}
