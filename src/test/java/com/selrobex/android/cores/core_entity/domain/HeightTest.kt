/*
 * Checks that Height keeps its length in centimetres whatever its measure, that two heights are
 * equal when their lengths are equal, and that Gson round-trips the measure and the centimetres.
 */
package com.selrobex.android.cores.core_entity.domain

import com.google.gson.GsonBuilder
import com.selrobex.android.cores.core_common_utils.abstract_entity.HeightMeasure
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test

class HeightTest {
    @Test
    fun feetAndInchesAreKeptInCentimetresAndSplitBack() {
        val height = Height.createFromFeetInches(5, 7)!!
        // 5 ft 7 in is 67 in; 67 × 2.54 = 170.18 cm. amount gives 67 back in inches, while
        // createFromCm's amount is the centimetre value.
        assertEquals(170.18, height.cms, 1e-9)
        assertEquals(5, height.feets)
        assertEquals(7, height.remainderInches)
        assertEquals(67.0, height.amount, 1e-9)
        assertEquals(170.18, Height.createFromCm(170.18).amount, 1e-9)
        // A null inches part gives no Height.
        assertNull(Height.createFromFeetInches(5, null))
    }

    @Test
    fun heightsAreEqualWhenTheyAreTheSameLengthInEitherMeasure() {
        val seventyInches = Height.createFromInches(70.0)
        assertEquals(seventyInches, Height(HeightMeasure.Cm, seventyInches.cms))
        assertNotEquals(seventyInches, Height.createFromCm(70.0))
        // 70 cm equals no entry among the inch picker values, so indexOf gives -1.
        assertEquals(-1, Height.getInchPickerValues().indexOf(Height.createFromCm(70.0)))
    }

    @Test
    fun jsonKeepsTheMeasureAndTheCentimetres() {
        val gson = GsonBuilder()
            .registerTypeAdapter(Height::class.java, Height.HeightSerializer())
            .registerTypeAdapter(Height::class.java, Height.HeightDeserializer())
            .create()
        // 180.34 cm is 71 in; the JSON must carry both the Inch measure and the centimetres.
        val back = gson.fromJson(gson.toJson(Height(HeightMeasure.Inch, 180.34)), Height::class.java)
        assertEquals(HeightMeasure.Inch, back.measure)
        assertEquals(180.34, back.cms, 1e-9)
    }
}
