/*
 * Builds the outgoing JSON for a recipe's dietary-preference votes, shaped as {"recipeid": id,
 * "votes": [{"typeId": ..., "value": ...}, ...]}. Only a serializer is defined here, and each
 * vote's typeId and value are copied into its own object in list order.
 */
package com.selrobex.android.cores.core_network.dto

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class FoodDietaryPreferenceVoteRequestDTO(
    val recipeId: Long,
    val votes: List<FoodDietaryPreferenceVote>
) {
    /**
     * A null src produces an empty object, {}.
     */
    class FoodDietaryPreferenceVoteRequestDTOSerializer: JsonSerializer<FoodDietaryPreferenceVoteRequestDTO?> {
        override fun serialize(
            src: FoodDietaryPreferenceVoteRequestDTO?,
            typeOfSrc: Type?,
            context: JsonSerializationContext?
        ): JsonElement {
            return JsonObject().apply {
                src?.apply {
                    addProperty(RECIPE_ID, recipeId)
                    add(VOTES,
                        JsonArray().apply {
                        // An empty votes list still writes "votes": [] instead of leaving the key
                        // out.
                        votes.forEach {
                            val vote = JsonObject()
                            vote.addProperty(TYPE_ID, it.typeId)
                            vote.addProperty(VALUE, it.value)
                            this.add(vote)
                        }
                    })
                }
            }
        }

        companion object {
            /**
             * The keys are the wire names; "recipeid" is all lowercase, unlike "typeId".
             */
            const val RECIPE_ID = "recipeid"
            const val VOTES = "votes"
            const val TYPE_ID = "typeId"
            const val VALUE = "value"
        }
    }
}
