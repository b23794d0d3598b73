package com.selrobex.android.ui.customviews

import org.junit.Assert.assertEquals
import org.junit.Test

class MarketParserTest {

    @Test
    fun parseMarket_mapsListedCodesExactlyAndEverythingElseToDefault() {
        assertEquals(NFPSupportedMarket.AU, MarketParser.parseMarket("AU"))
        assertEquals(NFPSupportedMarket.ZA, MarketParser.parseMarket("ZA"))
        // Matching is case-sensitive, and codes without an entry (US, CA) or no code fall back.
        assertEquals(NFPSupportedMarket.DEFAULT, MarketParser.parseMarket("au"))
        assertEquals(NFPSupportedMarket.DEFAULT, MarketParser.parseMarket("US"))
        assertEquals(NFPSupportedMarket.DEFAULT, MarketParser.parseMarket(null))
    }
}
