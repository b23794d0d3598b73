/*
 * Round-trips a LocaleConfiguration through serialize and DomainObjectFactory.parseString, then
 * checks isSameLocale against the original. It runs under Robolectric with ShadowSaxXml registered
 * and needs the application context for the comparison.
 */
package com.selrobex.android.domain

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.selrobex.android.cores.core_entity.domain.DomainObjectFactory
import com.selrobex.android.cores.core_entity.domain.Market
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import com.selrobex.android.testing.ShadowSaxXml

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [ShadowSaxXml::class])
class LocaleConfigurationTest {

    @Test
    fun storedLocaleReadsBackAndMatchesOnlyTheSameMarketAndLanguage() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val saved = LocaleConfiguration().apply {
            setMarket(Market("GB", "United Kingdom"))
            languageId = "en"
        }
        // Both ids start cleared, so any value asserted below can only have come from the parsed
        // string.
        val loaded = LocaleConfiguration().apply { marketId = null; languageId = null }

        // parseString fills the passed object in place rather than returning a new one.
        DomainObjectFactory().parseString(saved.serialize(), loaded)

        assertEquals("GB", loaded.getMarket().code)
        assertEquals("United Kingdom", loaded.marketName)
        assertEquals("en", loaded.languageId)
        // a field that was never set is not written, so it stays unset
        assertNull(loaded.phoneLang)
        // Same market code and language id, so the two match.
        assertTrue(loaded.isSameLocale(context, saved))

        loaded.languageId = "de"
        // Changing only the language from en to de is enough to break the match.
        assertFalse(loaded.isSameLocale(context, saved))
        // configurations without a market never count as the same locale
        val noMarket = LocaleConfiguration().apply { marketId = null }
        assertFalse(noMarket.isSameLocale(context, LocaleConfiguration().apply { marketId = null }))
    }
}
