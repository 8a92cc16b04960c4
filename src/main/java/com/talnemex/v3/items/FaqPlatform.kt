package com.talnemex.v3.items

import android.support.annotation.StringRes
import com.talnemex.lib.R

/**
 * The platforms the FAQ is kept for; value is the server's platform name.
 */
enum class FaqPlatform(val value: String, @StringRes val titleRes: Int) {
    ANDROID("android", R.string.faq_platform_android),
    IOS("ios", R.string.faq_platform_ios),
    SMART_TV("smart_tv", R.string.faq_platform_smart_tv),
    WEB("web", R.string.faq_platform_web);

    companion object {
        fun parse(value: String?) = values().firstOrNull { it.value == value }
    }
}
