/*
 * Hosts the player screen as an MVP page container, with a presenter built around the
 * ContentIdentity carried by the launch intent. Page requests routed through showPageInternal and
 * showContentPage become presenter calls. Calls that arrive before the presenter exists are queued
 * by doWhenPresenterReady and run in the next onResume. The view gets first claim on activity
 * results and key events, and it also receives configuration changes and drawer slide offsets.
 * Back presses go to the presenter before the superclass.
 */
package com.talnemex.v3.activity

import android.content.Intent
import android.content.res.Configuration
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentTransaction
import android.support.v4.content.ContextCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.Toolbar
import android.view.KeyEvent
import android.view.Menu
import android.view.View
import com.talnemex.activity.BaseToolbarActivity
import com.talnemex.activity.MvpPageContainerActivity
import com.talnemex.app.Page
import com.talnemex.fragment.IPageFragment
import com.talnemex.smartphone.R
import com.talnemex.utils.MainPlayerPages
import com.talnemex.utils.MainSearchPages
import com.talnemex.v3.fragment.MainMenuFragment
import com.talnemex.v3.items.ContentIdentity
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.PlayerScreenPresenter
import com.talnemex.v3.view.PlayerScreenView
import com.talnemex.widgets.MaterialSearchView
import com.talnemex.widgets.StatusBarStub

class PlayerScreenActivity : MvpPageContainerActivity<PlayerScreenPresenter, PlayerScreenView>() {
    /**
     * A serializable "item" extra wins; otherwise the intent action is paired with the "id" extra.
     * With no intent, or when neither source yields an identity, the presenter is built with null.
     */
    override fun createMvpPresenter() = intent?.let { intent ->
        (intent.extras?.getSerializable("item") as? ContentIdentity)
                ?: createContentIdentity(intent.action, intent.extras?.getString("id"))
    }.let { PlayerScreenPresenter(it) }

    override fun createMvpView(): PlayerScreenView {
        setContentView(R.layout.activity_player_screen)
        return PlayerScreenView(this, RouterImpl(this))
    }

    override fun onToolbarInitialized(toolbar: Toolbar) {
        super.onToolbarInitialized(toolbar)
        findViewById<MaterialSearchView>(R.id.searchView)?.bindToolbar(toolbar)
        // Tints the status bar stub with the same color as the toolbar, so the two read as one
        // bar.
        findViewById<StatusBarStub>(R.id.statusBarStub)?.setBackgroundColor(getToolbarBackgroundColor(toolbar))
    }

    /**
     * Takes the toolbar's color only when its background is a plain ColorDrawable; any other
     * drawable, or none, falls back to the action_bar_details_background resource.
     */
    private fun getToolbarBackgroundColor(toolbar: Toolbar) =
        (toolbar.background as? ColorDrawable)?.color
            ?: ContextCompat.getColor(this, R.color.action_bar_details_background)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The launch intent is handled only on a fresh start, not when the activity is recreated
        // from saved state.
        if (savedInstanceState == null) {
            handleIntent(intent)
        }
    }

    override fun onResume() {
        super.onResume()
        // Queued tasks run in the order they were queued, then the list is cleared so each runs
        // once; if the presenter is still null they stay queued.
        mvpPresenter?.let { presenter ->
            applyToPresenterWhenReady.forEach { it.invoke(presenter) }
            applyToPresenterWhenReady.clear()
        }
    }

    private val applyToPresenterWhenReady = mutableListOf<(PlayerScreenPresenter) -> Unit>()

    private fun doWhenPresenterReady(task: (PlayerScreenPresenter) -> Unit) {
        // Runs the task at once when the presenter exists; otherwise it waits for the next
        // onResume.
        mvpPresenter?.let { task(it) } ?: applyToPresenterWhenReady.add(task)
    }

    override fun onPageResumed(page: IPageFragment?) {
        super.onPageResumed(page)
        // Only a search page puts its title into the search widget; any other page, or a null
        // page, resets the query to an empty string.
        val query = if (MainSearchPages.isSearchPage(page?.tag)) page?.title else null
        mvpPresenter?.searchWidget?.onQueryChanged(query ?: "")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The view gets the result first; the superclass sees it only when the view returns false
        // or there is no view.
        if (mvpView?.handleActivityResult(requestCode, resultCode, data) != true) {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /** Leaving the app while content plays hands it to the floating player. */
    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        mvpView?.playerView?.showHud()
    }

    override fun showPageInternal(page: String, args: Bundle) {
        findViewById<MaterialSearchView>(R.id.searchView)?.closeSearch()
        // The "clean" close is queued before the content task below, so pending tasks close the
        // old content before new content is shown.
        if (args.getBoolean("clean")) {
            doWhenPresenterReady { it.closeIfPossible() }
        }
        when {
            MainPlayerPages.isPlayerPage(page) -> {
                showMainIfNotExists()
                (args.getSerializable("item") as? ContentIdentity
                        ?: createContentIdentity(page, args.getString("id"))
                        )?.let { item ->
                            doWhenPresenterReady { presenter ->
                                presenter.setAutoplay(args.getBoolean("force_start"))
                                // "force_start" sets autoplay before the content is shown, and
                                // "minimized" opens it in the minimized state.
                                presenter.showContent(item, args.getBoolean("minimized"))
                            }
                        }
            }
            page == Page.RESUME_PLAYBACK -> doWhenPresenterReady(PlayerScreenPresenter::playIfHasContent)
            page == Page.EULA_ACCEPTANCE -> mvpView?.askEulaAcceptance()
            page == Page.ARE_YOU_ADULT -> mvpView?.askAdultCheck()
            else -> super.showPageInternal(page, args)
        }

        // Checked after the when, so it runs even after the superclass has handled RESUME_MAIN.
        if (page == Page.RESUME_MAIN) {
            mvpView?.playerView?.playIfReady()
        }
    }

    /**
     * Maps a details page to the matching identity kind, e.g. MOVIE_DETAILS with id "42" gives
     * ContentIdentity.movie("42"). A null id or any other page gives null, so callers show
     * nothing.
     */
    private fun createContentIdentity(page: String?, id: String?) = id?.let {
        when {
            page == Page.CHANNEL_DETAILS -> ContentIdentity.channel(it)
            page == Page.MOVIE_DETAILS -> ContentIdentity.movie(it)
            page == Page.SERIAL_DETAILS -> ContentIdentity.series(it)
            page == Page.EVENT_DETAILS -> ContentIdentity.event(it)
            page == Page.MATCH_DETAILS -> ContentIdentity.match(it)
            else -> null
        }
    }

    override fun showContentPage(page: String, args: Bundle) {
        if (hasContentPage()) {
            // An existing content page means the player is minimized before the next page opens.
            doWhenPresenterReady { it.minimizeIfPossible() }
        }
        when (page) {
            Page.LOAD_AND_SHOW_PAGE -> loadAndShowPage(args.getString("id"))
            Page.LOAD_AND_SHOW_BLOCK -> loadAndShowBlockPage(args.getString("id"))
            else -> super.showContentPage(page, args)
        }
    }

    /**
     * A null id is ignored; otherwise the launch waits for the presenter.
     */
    private fun loadAndShowPage(id: String?) {
        id?.let { pageId ->
            doWhenPresenterReady {
                it.tryLaunchPageById(pageId)
            }
        }
    }

    private fun loadAndShowBlockPage(id: String?) {
        id?.let { blockId ->
            doWhenPresenterReady {
                it.tryLaunchBlockPageById(blockId)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.main_menu, menu)
        // Bind searchView with search item
        mvpView?.searchWidgetView?.setMenuItem(menu.findItem(R.id.menu_search))
        // Returning true keeps the inflated menu displayed.
        return true
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        mvpView?.updateConfiguration(newConfig)
    }

    override fun onBackPressed() {
        // Back presses are dropped while finishing or changing configuration; otherwise the
        // presenter may consume them before the default handling.
        if (!isFinishing && !isChangingConfigurations) {
            if (mvpPresenter?.handleBack() != true) {
                super.onBackPressed()
            }
        }
    }

    override fun prepareContentPage(fragment: Fragment, transaction: FragmentTransaction) {
        // A content page added while the content area is not visible starts hidden.
        if (!isContentPageVisible) {
            transaction.hide(fragment)
        }
    }

    override fun createDrawerToggle(drawer: DrawerLayout, toolbar: Toolbar): BaseToolbarActivity.ActionBarDrawer =
        DraggableDrawerToggle(drawer, toolbar)

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The superclass sees the key only when the view returns false or there is no view.
        return mvpView?.handleKeyDown(keyCode, event) ?: false
            || super.onKeyDown(keyCode, event)
    }

    private inner class DraggableDrawerToggle(drawerLayout: DrawerLayout, toolbar: Toolbar) :
        BaseToolbarActivity.ActionBarDrawer(this@PlayerScreenActivity, drawerLayout, toolbar) {

        override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
            super.onDrawerSlide(drawerView, slideOffset)
            // Passes the drawer's left edge and width with the offset, so the view can follow the
            // drawer's position.
            mvpView?.handleDrawerSlide(slideOffset,
                drawerView.left,
                drawerView.width
            )
        }

        override fun onDrawerClosed(drawerView: View) {
            super.onDrawerClosed(drawerView)
            (supportFragmentManager.findFragmentById(R.id.menu_fragment) as? MainMenuFragment)
                ?.onDrawerClosed()
        }
    }
}
