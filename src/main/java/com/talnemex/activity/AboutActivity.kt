package com.talnemex.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.talnemex.analytics.AnalyticsManager
import com.talnemex.smartphone.R
import com.talnemex.utils.binding.ViewBindings
import com.talnemex.v3.activity.MvpActivity
import com.talnemex.v3.contract.About
import com.talnemex.v3.presenter.AboutPresenter
import com.talnemex.v3.view.AboutView
import com.talnemex.v3.view.CommandView
import com.talnemex.v3.view.ViewContext

/**
 * The app's name, version and build, and links to the privacy policy, the user agreement and the
 * web site.
 */
class AboutActivity : MvpActivity<AboutPresenter, About.View>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.about)
        if (savedInstanceState == null) AnalyticsManager.showAbout()
    }

    override fun createMvpPresenter() = AboutPresenter()

    override fun createMvpView(): About.View {
        setContentView(R.layout.activity_about)
        val activity = this
        val view = AboutView(object : ViewContext {
            override val activity get() = activity
        })
        ViewBindings.bindTextOneWay(findViewById<TextView>(R.id.appName), view.appNameLabel)
        ViewBindings.bindTextOneWay(findViewById<TextView>(R.id.appVersion), view.appVersionLabel)
        ViewBindings.bindTextOneWay(findViewById<TextView>(R.id.appBuild), view.appBuildLabel)
        ViewBindings.bindTextOneWay(findViewById<TextView>(R.id.copyright), view.copyrightLabel)
        bindCommand(R.id.privacyPolicy, view.privacyPolicyView)
        bindCommand(R.id.userAgreement, view.userAgreementView)
        bindCommand(R.id.goToWebVersion, view.goToWebVersionView)
        return view
    }

    private fun bindCommand(id: Int, command: CommandView) {
        val button = findViewById<View>(id)
        button.setOnClickListener(command)
        ViewBindings.bindEnabled(button, command.isEnabled)
    }
}
