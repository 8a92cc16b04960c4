package com.talnemex.v3.fragment

import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import com.talnemex.mvp.MvpFragment
import com.talnemex.smartphone.R
import com.talnemex.v3.contracts.MainMenu
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.MainMenuPresenter
import com.talnemex.v3.view.MainMenuView

/**
 * The main menu in the drawer of the player screen.
 */
class MainMenuFragment : MvpFragment<MainMenuPresenter, MainMenu.View>() {

    override fun createMvpPresenter() = MainMenuPresenter()

    override fun createMvpView(view: View, activity: FragmentActivity): MainMenu.View =
            MainMenuView(activity, RouterImpl(activity), view.findViewById<RecyclerView>(R.id.list))

    override fun getLayoutRes() = R.layout.fragment_main_menu

    /**
     * The drawer closed: the menu leaves profile selection mode.
     */
    fun onDrawerClosed() {
        presenter?.onMenuClosed()
    }
}
