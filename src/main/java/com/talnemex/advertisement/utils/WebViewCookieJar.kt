/*
 * Lets OkHttp share cookies with the Android WebView cookie store. Cookies from responses are
 * written into CookieManager under the response URL. For requests, the stored cookie string for
 * the URL is split on semicolons and parsed back into OkHttp cookies.
 */
package com.talnemex.advertisement.utils

import android.webkit.CookieManager
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

/**
 * CookieJar backed by the WebView cookie store.
 */
class WebViewCookieJar : CookieJar {
    companion object {
        private const val COOKIE_SEPARATOR = ";"
    }

    private val webviewCookieManager = CookieManager.getInstance()

    override fun saveFromResponse(url: HttpUrl, cookies: MutableList<Cookie>) {
        val urlString = url.toString()
        for (cookie in cookies)
            webviewCookieManager.setCookie(urlString, cookie.toString())
    }

    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        val cookies = webviewCookieManager.getCookie(url.toString())

        return if (cookies != null) {
            // Blank pieces are skipped, and pieces that Cookie.parse rejects return null and are
            // dropped by mapNotNull.
            cookies.split(COOKIE_SEPARATOR)
                    .filter { !it.isBlank() }
                    .mapNotNull { Cookie.parse(url, it) }
        } else {
            emptyList()
        }
    }
}
