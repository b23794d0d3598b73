/*
 * Parses a JSON object into a RecipeTypeId, taking "recipeTypeId" as a Long when
 * JsonPresenceChecker accepts it and keeping 0 otherwise.
 */
package com.selrobex.android.cores.core_network.dto

import com.selrobex.android.cores.core_network.util.JsonPresenceChecker
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class RecipeTypeId(var recipeTypeId: Long = 0) {

    companion object

    class RecipeTypeIdDeserializer: JsonDeserializer<RecipeTypeId> {
        override fun deserialize(
            json: JsonElement?,
            typeOfT: Type?,
            context: JsonDeserializationContext?
        ): RecipeTypeId {
            val result = RecipeTypeId()

            // A null element returns the default 0, but a non-object element makes asJsonObject
            // throw IllegalStateException.
            json?.let {
                it.asJsonObject.get("recipeTypeId").apply {
                    if (JsonPresenceChecker.isPresentJson(this))
                        result.recipeTypeId = asLong
                }
            }

            return result
        }
    }
}
