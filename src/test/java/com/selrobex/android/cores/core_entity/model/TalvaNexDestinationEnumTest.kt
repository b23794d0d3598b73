package com.selrobex.android.cores.core_entity.model

import org.junit.Assert.assertEquals
import org.junit.Test

class TalvaNexDestinationEnumTest {

    @Test
    fun linkTextPicksTheDestination() {
        assertEquals(TalvaNexDestinationEnum.None, TalvaNexDestinationEnum.fromLink("none"))
        assertEquals(TalvaNexDestinationEnum.MealPlans, TalvaNexDestinationEnum.fromLink("meal-plans"))
        assertEquals(TalvaNexDestinationEnum.BarcodeScanner, TalvaNexDestinationEnum.fromLink("barcodeScan"))
        assertEquals(TalvaNexDestinationEnum.FpsSurvey, TalvaNexDestinationEnum.fromLink("prem5weighs"))
        assertEquals(TalvaNexDestinationEnum.FpsSurvey, TalvaNexDestinationEnum.fromLink("selrobex://FPSSurvey/?src=inbox"))
        assertEquals(TalvaNexDestinationEnum.Diary, TalvaNexDestinationEnum.fromLink("https://fpssurvey"))
        assertEquals(TalvaNexDestinationEnum.Diary, TalvaNexDestinationEnum.fromLink("somewhere-else"))
    }
}
