package com.talnemex.activity

import android.app.Activity
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import com.talnemex.baselib.app.BaseSupportActivity
import com.talnemex.smartphone.R
import com.talnemex.widgets.MaterialSearchView

/**
 * An activity with a toolbar as its action bar. The toolbar is the layout's R.id.toolbar, or one
 * a page hands over with setToolbar. When the layout has a drawer (R.id.drawer_layout) the toolbar
 * shows the drawer toggle, otherwise an up arrow that goes back.
 */
open class BaseToolbarActivity : BaseSupportActivity() {

    protected var toolbar: Toolbar? = null
        private set

    private var drawerLayout: DrawerLayout? = null
    private var drawerToggle: ActionBarDrawer? = null
    private var drawerIndicatorEnabled = true

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        initToolbar()
    }

    override fun setContentView(view: View) {
        super.setContentView(view)
        initToolbar()
    }

    override fun setContentView(view: View, params: ViewGroup.LayoutParams) {
        super.setContentView(view, params)
        initToolbar()
    }

    private fun initToolbar() {
        drawerLayout = findViewById(R.id.drawer_layout)
        findViewById<Toolbar>(R.id.toolbar)?.let { setToolbar(it) }
    }

    /**
     * Makes the toolbar the action bar. A null or the current toolbar changes nothing.
     */
    fun setToolbar(toolbar: Toolbar?) {
        if (toolbar == null || toolbar === this.toolbar) return
        this.toolbar = toolbar
        setSupportActionBar(toolbar)
        val drawer = drawerLayout
        if (drawer != null) {
            drawerToggle?.let { drawer.removeDrawerListener(it) }
            drawerToggle = createDrawerToggle(drawer, toolbar).also {
                drawer.addDrawerListener(it)
                it.toolbarNavigationClickListener = View.OnClickListener { onBackPressed() }
                it.isDrawerIndicatorEnabled = drawerIndicatorEnabled
                it.syncState()
            }
        } else {
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }
        onToolbarInitialized(toolbar)
    }

    /**
     * Called each time a toolbar becomes the action bar.
     */
    protected open fun onToolbarInitialized(toolbar: Toolbar) {
    }

    protected open fun createDrawerToggle(drawer: DrawerLayout, toolbar: Toolbar): ActionBarDrawer =
            ActionBarDrawer(this, drawer, toolbar)

    /**
     * Shows the drawer toggle (true) or an up arrow that goes back (false). The drawer can be
     * opened by a swipe only while the toggle shows.
     */
    fun setDrawerIndicatorEnabled(enabled: Boolean) {
        drawerIndicatorEnabled = enabled
        drawerToggle?.let {
            it.isDrawerIndicatorEnabled = enabled
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            it.syncState()
        }
        drawerLayout?.setDrawerLockMode(if (enabled) DrawerLayout.LOCK_MODE_UNLOCKED else DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
    }

    fun hideDrawer() {
        drawerLayout?.closeDrawers()
    }

    /**
     * Closes the search box, if the layout has one and it is open.
     */
    fun collapseSearchView() {
        findViewById<MaterialSearchView>(R.id.searchView)?.takeIf { it.isSearchOpen }?.closeSearch()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (drawerToggle?.onOptionsItemSelected(item) == true) return true
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        val drawer = drawerLayout
        if (drawer != null && drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * The toolbar's drawer toggle.
     */
    open class ActionBarDrawer(activity: Activity, drawerLayout: DrawerLayout, toolbar: Toolbar) :
            ActionBarDrawerToggle(activity, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close)
}
