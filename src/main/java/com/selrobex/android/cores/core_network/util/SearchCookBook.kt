/*
 * Sends a cookbook recipe search to the COOK_BOOK_FOR_GENERAL request and maps the reply to a
 * domain collection. The search DTO's own serializer writes the JSON, using the context and the
 * kilojoule flag. CookBookRecipePage's deserializer reads the reply, and MealMapper converts it.
 */
package com.selrobex.android.cores.core_network.util

import android.content.Context
import com.selrobex.android.R.string as ApiRequestCodes
import app.mapper.MealMapper
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_entity.domain.CookBookRecipeCollection
import com.selrobex.android.cores.core_network.dto.CookBookRecipePage
import com.selrobex.android.cores.core_network.dto.DTOCookBookRecipeSearch
import com.google.gson.GsonBuilder

suspend fun searchCookBook(
    context: Context,
    isKilojoules: Boolean,
    dtoCookBookRecipeSearch: DTOCookBookRecipeSearch
): CookBookRecipeCollection {
    // Nulls are serialized, so null fields are written as JSON null instead of being dropped. Gson
    // is built outside the try, so failures here reach the caller.
    val gson = GsonBuilder().serializeNulls()
        .registerTypeAdapter(DTOCookBookRecipeSearch::class.java, DTOCookBookRecipeSearch.DTOCookBookRecipeSearchSerializer(context, isKilojoules))
        .registerTypeAdapter(CookBookRecipePage::class.java, CookBookRecipePage.CookBookRecipePageDeserializer()).create()

    // Stays an empty collection when the response is not successful or any step inside the try
    // throws.
    var cookBookRecipeCollection = CookBookRecipeCollection()
    try {
        val jsonRequest = gson.toJson(dtoCookBookRecipeSearch)
        val userId = GeneralUtilsHolder.generalUtils.getTodayDateInt()
        val response =
            CommunicationHelper.execute(
                context,
                ApiRequestCodes.COOK_BOOK_FOR_GENERAL,
                null,
                jsonRequest,
                "",
                true,
                userId,
                true,
                true
            )
        if (response.isSuccessful) {
            val cookBookRecipeSearch = gson.fromJson(response.responseString, CookBookRecipePage::class.java) as CookBookRecipePage
            cookBookRecipeCollection = MealMapper().mapToDomain(cookBookRecipeSearch)
        }
    } catch (e: Exception) {
    }

    return cookBookRecipeCollection
}
