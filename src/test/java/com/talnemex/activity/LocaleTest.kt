/*
 * Checks under Robolectric that, with the device set to German, both a started settings screen and
 * the application itself run in English.
 */
package com.talnemex.activity

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "de")
class LocaleTest {

    @Test
    fun theAppAndItsScreensTakeTheDefaultLocaleForALanguageNotAccepted() {
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        // The activity's resources and the application's are both checked, so a locale applied to
        // only one of them fails the test.
        assertEquals("en", settings.resources.configuration.locales[0].language)
        assertEquals("en", RuntimeEnvironment.getApplication().resources.configuration.locales[0].language)
        settings.finish()
    }
}
