/*
 * Posts a recipe's dietary preference votes to the FOOD_DIETARY_PREFERENCES request and reports
 * success as a Boolean.
 */
package com.selrobex.android.cores.core_network.util

import android.content.Context
import com.selrobex.android.R.string as ApiRequestCodes
import com.selrobex.android.cores.core_network.dto.FoodDietaryPreferenceVote
import com.selrobex.android.cores.core_network.dto.FoodDietaryPreferenceVoteRequestDTO
import com.google.gson.Gson

/**
 * The caller supplies the Gson that writes the request DTO and the params list, which is passed on
 * as an array.
 */
suspend fun submitFoodDietaryPreferenceVote(
    context: Context,
    params: java.util.ArrayList<Array<String>>,
    gson: Gson,
    recipeId: Long,
    votes: List<FoodDietaryPreferenceVote>
): Boolean {
    return try {
        val dto = FoodDietaryPreferenceVoteRequestDTO(recipeId, votes)
        val jsonRequest = gson.toJson(dto)
        val response =
            CommunicationHelper.execute(
                context,
                ApiRequestCodes.FOOD_DIETARY_PREFERENCES,
                params.toTypedArray(),
                jsonRequest,
                "",
                false,
                0,
                false,
                true,
                true
            )
        response.isSuccessful
    } catch (e: Exception) {
        // Any exception while building or sending the request yields false instead of reaching the
        // caller.
        false
    }
}
