/*
 * Builds a GeoRestrictionView, binds its observables to the layout by hand with ViewBindings, and
 * pairs it with GeoRestrictionPresenter.
 */
package com.talnemex.v3.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.talnemex.smartphone.R
import com.talnemex.utils.binding.ViewBindings
import com.talnemex.v3.contract.GeoRestriction
import com.talnemex.v3.presenter.GeoRestrictionPresenter
import com.talnemex.v3.view.CommandView
import com.talnemex.v3.view.GeoRestrictionView

/**
 * Shown instead of the app where it is not available.
 */
class GeoRestrictionActivity : MvpActivity<GeoRestrictionPresenter, GeoRestriction.View>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The title is the app name, not a screen name.
        title = getString(R.string.app_name)
    }

    override fun createMvpPresenter() = GeoRestrictionPresenter()

    override fun createMvpView(): GeoRestriction.View {
        setContentView(R.layout.activity_geo_restriction)
        val view = GeoRestrictionView(SignInActivityBinder.viewContext(this))
        ViewBindings.bindTextOneWay(findViewById<TextView>(R.id.title), view.title)
        val subtitle = findViewById<TextView>(R.id.subtitle)
        ViewBindings.bindTextOneWay(subtitle, view.subtitle)
        // The subtitle is shown only while isSubtitleAvailable is true and is GONE otherwise.
        ViewBindings.bindVisible(subtitle, view.isSubtitleAvailable)
        bindCommand(R.id.signIn, view.signInView)
        bindCommand(R.id.reportProblem, view.reportProblemView)
        bindCommand(R.id.internationalVersion, view.launchInternationalVersionView)
        return view
    }

    /**
     * Each button sends its clicks to its CommandView and is shown only while that command is
     * enabled; a disabled command hides the button instead of greying it out.
     */
    private fun bindCommand(id: Int, command: CommandView) {
        val button = findViewById<View>(id)
        button.setOnClickListener(command)
        ViewBindings.bindVisible(button, command.isEnabled)
    }
}
