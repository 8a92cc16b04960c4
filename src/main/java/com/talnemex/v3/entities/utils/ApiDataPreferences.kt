package com.talnemex.v3.entities.utils

import com.talnemex.api.TokenAuthenticator

/**
 * What the stored API credentials are.
 */
object ApiDataPreferences {
    @JvmStatic
    fun getTokenType(): TokenType =
            if (TokenAuthenticator.getInstance().isUserAuthorized) TokenType.USER else TokenType.ANONYMOUS
}
