/*
 * Shows the questions of one FAQ section. The presenter gets the "platform" and "section"
 * arguments. The view, built on the same layout as the FAQ tab, holds a loading indicator and a
 * list and navigates through a router bound to the hosting activity.
 */
package com.talnemex.v3.fragment

import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import com.talnemex.smartphone.R
import com.talnemex.v3.contract.FaqTab
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.FaqQuestionsPresenter
import com.talnemex.v3.view.FaqTabView

/**
 * The page of one FAQ section (Page.QUESTIONS): arguments "platform" and "section"; the section
 * is the title.
 */
class FaqQuestionsFragment : PageMvpFragment<FaqQuestionsPresenter, FaqTab.View>() {

    override val layoutRes = R.layout.fragment_faq_tab

    /**
     * The arguments are read again on each access. A missing argument gives an empty string, so
     * the title and the presenter then get "" rather than null.
     */
    private val section: String
        get() = arguments?.getString("section").orEmpty()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The page is not resumed yet, so setTitle only stores the title; it reaches the toolbar
        // when the page resumes.
        setTitle(section)
    }

    override fun createMvpPresenter() = FaqQuestionsPresenter(arguments?.getString("platform"), section)

    override fun createMvpView(view: View, activity: FragmentActivity): FaqTab.View = FaqTabView(
            view.findViewById(R.id.loadingIndicator),
            view.findViewById<RecyclerView>(R.id.list),
            RouterImpl(activity)
    )
}
