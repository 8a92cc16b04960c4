/*
 * Shows FAQ sections as one flat list of header rows and question rows, and hides the loading
 * indicator once the sections arrive. A tap on a question goes straight to the router to open its
 * answer, not through the presenter.
 */
package com.talnemex.v3.view

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.talnemex.difflist.DiffAdapter
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.mvp.MvpView
import com.talnemex.smartphone.R
import com.talnemex.v3.adapters.QuestionViewHolder
import com.talnemex.v3.contract.FaqTab
import com.talnemex.v3.items.HeaderItem
import com.talnemex.v3.items.QuestionItem
import com.talnemex.v3.items.QuestionSectionItem
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.viewholders.TextHeaderViewHolder

class FaqTabView(
        val loadingIndicator: View,
        val list: RecyclerView,
        val router: Router
) : MvpView<FaqTab.Presenter>(), FaqTab.View {
    private val adapter = DiffAdapter().apply {
        register(QuestionItem::class, R.layout.item_question) { view ->
            QuestionViewHolder(view) { router.showFaqAnswer(it) }
        }
        register(HeaderItem::class, R.layout.item_header) { view -> TextHeaderViewHolder(view) }
    }

    init {
        list.layoutManager = LinearLayoutManager(list.context)
        list.adapter = adapter
    }

    override fun showSections(sections: List<QuestionSectionItem>) {
        loadingIndicator.setVisible(false)
        // Each section becomes its localized title header followed by its questions, in order. For
        // example, two sections with 3 and 2 questions give 2 + 3 + 2 = 7 rows.
        adapter.showItems(sections.flatMap {
            listOfNotNull(HeaderItem(resources.getString(it.section.titleRes)), *it.questions.toTypedArray())
        })
    }
}
