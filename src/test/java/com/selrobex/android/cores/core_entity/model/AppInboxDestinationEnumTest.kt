/*
 * Checks that AppInboxDestinationEnum.fromLink turns link text into a destination. It covers exact
 * keys, an app-scheme deep link with a query string, and the Diary fallback for text it does not
 * match.
 */
package com.selrobex.android.cores.core_entity.model

import org.junit.Assert.assertEquals
import org.junit.Test

class AppInboxDestinationEnumTest {

    @Test
    fun linkTextPicksTheDestination() {
        assertEquals(AppInboxDestinationEnum.None, AppInboxDestinationEnum.fromLink("none"))
        assertEquals(AppInboxDestinationEnum.MealPlans, AppInboxDestinationEnum.fromLink("meal-plans"))
        assertEquals(AppInboxDestinationEnum.BarcodeScanner, AppInboxDestinationEnum.fromLink("barcodeScan"))
        assertEquals(AppInboxDestinationEnum.FpsSurvey, AppInboxDestinationEnum.fromLink("prem5weighs"))
        // A bare key and a deep link carrying a query string are expected to reach the same survey
        // destination.
        assertEquals(AppInboxDestinationEnum.FpsSurvey, AppInboxDestinationEnum.fromLink("selrobex://FPSSurvey/?src=inbox"))
        // The survey word under an https scheme is not matched and falls back to Diary, like any
        // unknown text.
        assertEquals(AppInboxDestinationEnum.Diary, AppInboxDestinationEnum.fromLink("https://fpssurvey"))
        assertEquals(AppInboxDestinationEnum.Diary, AppInboxDestinationEnum.fromLink("somewhere-else"))
    }
}
