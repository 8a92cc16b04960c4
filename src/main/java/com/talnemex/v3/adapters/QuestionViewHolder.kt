/*
 * Binds a question row by putting the question text into its TextView. The click callback handed
 * to TypedViewHolder receives the whole QuestionItem.
 */
package com.talnemex.v3.adapters

import android.view.View
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.lib.R
import com.talnemex.v3.items.QuestionItem

/**
 * A FAQ question row; tapping it opens the answer.
 */
class QuestionViewHolder(itemView: View, onClick: (QuestionItem) -> Unit) : TypedViewHolder<QuestionItem>(itemView, onClick) {
    private val question: TextView = itemView.findViewById(R.id.question)

    override fun bind(item: QuestionItem) {
        question.text = item.question
    }
}
