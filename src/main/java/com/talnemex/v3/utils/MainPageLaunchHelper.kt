package com.talnemex.v3.utils

import android.os.Bundle
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.pagemanager.PageManager
import com.talnemex.utils.LogTv
import com.talnemex.v3.interactors.pages.GetMainPageInteractor
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Opens the main page: the first of the pages the server defines.
 */
object MainPageLaunchHelper {
    private val getMainPage = GetMainPageInteractor()
    private var launching: Subscription? = null

    /**
     * Loads the main page and opens it, as the router opens a page. A launch already under way is
     * not started again.
     */
    fun launchMainPage() {
        if (launching?.isUnsubscribed == false) return
        launching = getMainPage.interact(NoParams())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ page ->
                    launching = null
                    PageManager.getInstance().showPage(page.pageAction, Bundle().apply {
                        putSerializable("item", page.pageArgsItem ?: page)
                        putBoolean("hide_back", true)
                    })
                }, {
                    launching = null
                    LogTv.e(this, it)
                })
    }
}
