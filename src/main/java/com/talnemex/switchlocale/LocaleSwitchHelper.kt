/*
 * Decides whether the app should run in a language other than the one the device started with and,
 * if so, returns a context set to that language. The start language is run through replacement
 * arrays and checked against the accepted list, with a fallback to the default locale. When no
 * change results, the caller's context comes back untouched.
 */
package com.talnemex.switchlocale

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import java.util.Locale

object LocaleSwitchHelper {

    /**
     * Read once when the object is first used, so later Locale.setDefault calls here do not change
     * what later lookups start from.
     */
    private val initialLanguage: String = Locale.getDefault().language

    @JvmStatic
    fun wrapContextWithLocaleIfNeeded(context: Context): Context =
        getLocaleToOverride(context, initialLanguage)
            ?.let { changeLocale(context, it) }
            ?: context

    private fun changeLocale(context: Context, locale: Locale): Context {
        // set default locale
        Locale.setDefault(locale)

        // update configuration
        val config = Configuration()
        config.locale = locale
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(locale)
        }
        // Changes the passed context's own resources; below API 17 that shared change is the only
        // effect.
        context.resources.updateConfiguration(config, context.resources.displayMetrics)
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            context.createConfigurationContext(config)
        } else {
            context
        }
    }

    private fun getLocaleToOverride(context: Context, currentLanguage: String): Locale? {
        var localeToOverride: String? =
            buildLanguagesReplaceMap(context)[currentLanguage] ?: currentLanguage
        val defaultLocaleKey = context.getString(R.string.default_locale)
        val acceptedLocales = context
            .resources
            .getStringArray(R.array.accepted_locales)
            .let { it + defaultLocaleKey }
        localeToOverride = when {
            // The default key is added to the accepted list, so a language already equal to it
            // never falls here; a blank default turns the fallback off.
            !defaultLocaleKey.isNullOrBlank() && localeToOverride !in acceptedLocales -> defaultLocaleKey
            // Null means no override, so the wrapper returns the original context.
            localeToOverride == currentLanguage -> null
            else -> localeToOverride
        }
        return localeToOverride?.let { Locale(it) }
    }

    private fun buildLanguagesReplaceMap(context: Context): Map<String, String> {
        val from = context.resources.getStringArray(R.array.replace_language_from)
        val to = context.resources.getStringArray(R.array.replace_language_to)
        // zip drops unmatched items of the longer array, and for a repeated source code the last
        // pair wins.
        return from.zip(to).toMap()
    }
}
