/*
 * An FAQ tab whose view shows the question sections; the presenter has no methods.
 */
package com.talnemex.v3.contract

import com.talnemex.v3.items.QuestionSectionItem

interface FaqTab {
    interface View {
        fun showSections(sections: List<QuestionSectionItem>)
    }

    interface Presenter
}
