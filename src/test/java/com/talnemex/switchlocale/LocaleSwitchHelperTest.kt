/*
 * Wraps the application context under a German device configuration and checks that the wrapped
 * context reports English, the default locale.
 */
package com.talnemex.switchlocale

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class LocaleSwitchHelperTest {

    @Test
    @Config(qualifiers = "de")
    fun languageNotAcceptedFallsBackToTheDefaultLocale() {
        val app: Application = RuntimeEnvironment.getApplication()
        val wrapped = LocaleSwitchHelper.wrapContextWithLocaleIfNeeded(app)
        assertEquals("en", wrapped.resources.configuration.locale.language)
    }
}
