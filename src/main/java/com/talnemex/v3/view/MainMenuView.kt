/*
 * Shows the navigation menu as a vertical list of a header, page entries, an optional separator
 * and service pages. Profile and page rows pass taps to the presenter through one shared click
 * handler. The header holder has its own callbacks for profile selection, profile editing and
 * sign-in. hideMenu and goToPage pass on to the hosting activity and the router.
 */
package com.talnemex.v3.view

import android.support.v4.app.FragmentActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.talnemex.activity.BaseToolbarActivity
import com.talnemex.analytics.AnalyticsManager
import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.utils.StubViewHolder
import com.talnemex.mvp.MvpView
import com.talnemex.smartphone.R
import com.talnemex.v3.adapters.MenuHeaderHolder
import com.talnemex.v3.adapters.MenuPageHolder
import com.talnemex.v3.adapters.MenuProfileHolder
import com.talnemex.v3.contracts.MainMenu
import com.talnemex.v3.items.MenuHeader
import com.talnemex.v3.items.MenuSeparator
import com.talnemex.v3.items.PageItem
import com.talnemex.v3.navigation.Router

class MainMenuView(
    private val activity: FragmentActivity,
    private val router: Router,
    list: RecyclerView
) : MvpView<MainMenu.Presenter>(), MainMenu.View {
    /**
     * Built on the activity's support fragment manager.
     */
    override val pinCodeValidator = PinCodeValidatorView(activity.supportFragmentManager)

    private val onClick: (MainMenu.Item) -> Unit = { presenter?.onMenuItemClick(it) }
    private val adapter = DiffAdapter().apply {
        // The three lambdas are, in order: switch to profile selection, edit the current profile,
        // and sign in.
        register<MenuHeader, MenuHeaderHolder>(R.layout.item_menu_header) {
            MenuHeaderHolder(
                it,
                { presenter?.toggleToProfileSelectionMode() },
                { presenter?.editCurrentProfile() },
                { signIn() }
            )
        }
        register<MainMenu.Item.Profile, MenuProfileHolder>(R.layout.item_menu_profile) {
            MenuProfileHolder(it, onClick)
        }
        register<MainMenu.Item.Page, MenuPageHolder>(R.layout.item_menu_page) {
            MenuPageHolder(it, onClick)
        }
        register<MenuSeparator, StubViewHolder<MenuSeparator>>(R.layout.item_menu_separator) {
            StubViewHolder<MenuSeparator>(it)
        }
    }

    /**
     * One separator instance is reused for every render.
     */
    private val separator = MenuSeparator()

    init {
        list.apply {
            layoutManager = context.let(::LinearLayoutManager)
            adapter = this@MainMenuView.adapter
        }
    }

    /**
     * Sends the analytics event before the router starts sign-in.
     */
    private fun signIn() {
        AnalyticsManager.trackAuthLoginOnProfile()
        router.signIn()
    }

    /**
     * listOfNotNull drops a missing header and a missing separator. For example, no header, 3
     * pages and 0 service pages give 3 rows and no separator.
     */
    override fun renderState(state: MainMenu.State) {
        // Separator is shown only between two non-empty groups
        adapter.showItems(listOfNotNull(
            state.header,
            *state.pages.toTypedArray(),
            if (state.pages.isNotEmpty() && state.servicePages.isNotEmpty()) separator else null,
            *state.servicePages.toTypedArray()
        ))
    }

    override fun hideMenu() {
        // Does nothing if the activity is finishing or is not a BaseToolbarActivity.
        activity.takeIf { !it.isFinishing }?.let { it as? BaseToolbarActivity }?.hideDrawer()
    }

    override fun goToPage(page: PageItem, clean: Boolean) {
        router.showPage(page, clean = clean)
    }
}
