package com.talnemex.utils

import android.os.Bundle
import com.talnemex.app.Page
import com.talnemex.pagemanager.PageManager
import com.talnemex.v3.entities.utils.ApiDataPreferences
import com.talnemex.v3.entities.utils.TokenType

/**
 * Stands before the given pages: while no user is signed in, a request for one of them opens the
 * sign-in page instead, with the request's arguments. Creating the wall puts it in place.
 */
class PageAuthRequirementWall(private val pages: Set<String>) : PageManager.PageInterceptor {

    init {
        PageManager.getInstance().addPageInterceptor(this)
    }

    override fun interceptPage(pageId: String, args: Bundle?): Boolean {
        if (pageId !in pages || ApiDataPreferences.getTokenType() == TokenType.USER) return false
        PageManager.getInstance().showPage(Page.SIGN_IN, args)
        return true
    }
}
