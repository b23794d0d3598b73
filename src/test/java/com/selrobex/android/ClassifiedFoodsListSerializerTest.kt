/*
 * Checks that ClassifiedFoodsListSerializer writes the classified food ids as a plain JSON array
 * and missing data as an empty array.
 */
package com.selrobex.android

import com.google.gson.GsonBuilder
import org.junit.Assert.assertEquals
import org.junit.Test

class ClassifiedFoodsListSerializerTest {

    @Test
    fun classifiedFoodIdsAreStoredAsAFlatArrayAndNoDataAsAnEmptyOne() {
        val gson = GsonBuilder()
            .registerTypeAdapter(ClassifiedFoodsData::class.java, ClassifiedFoodsListSerializer())
            .create()

        assertEquals("[12,34]", gson.toJson(ClassifiedFoodsData(mutableListOf(12L, 34L))))
        // Called directly with null data, type and context, the serializer still returns an empty
        // array.
        assertEquals("[]", ClassifiedFoodsListSerializer().serialize(null, null, null).toString())
    }
}
