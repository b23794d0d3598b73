/*
 * Serializes a recipe search event with its own serializer and sends it to the TRACK_RECIPE_SEARCH
 * request.
 */
package com.selrobex.android.cores.core_network.util

import android.content.Context
import com.selrobex.android.R.string as ApiRequestCodes
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_network.dto.RecipeSearchEventDTO
import com.google.gson.GsonBuilder

suspend fun trackRecipeSearch(context: Context, recipeSearchEvent: RecipeSearchEventDTO): Boolean {
    // Gson is built before the try, so a failure while registering the adapter reaches the caller.
    val gson = GsonBuilder()
        .registerTypeAdapter(
            RecipeSearchEventDTO::class.java,
            RecipeSearchEventDTO.RecipeSearchEventDTOSerializer()
        ).create()
    // Exceptions from serialization or the request are caught and dropped, and execution continues
    // to the final return.
    try {
        val jsonRequest = gson.toJson(recipeSearchEvent)
        val userId = GeneralUtilsHolder.generalUtils.getTodayDateInt()
        val response =
            CommunicationHelper.execute(
                context,
                ApiRequestCodes.TRACK_RECIPE_SEARCH,
                null,
                jsonRequest,
                "",
                false,
                userId,
                true,
                true
            )

        // The response status is read but does not affect the result
        response.isSuccessful
    } catch (e: Exception) {
    }

    return false
}
