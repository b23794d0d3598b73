/*
 * Loads the meal-plan library, optionally scoped by a guid, and maps the parsed DTOMealPlanLibrary
 * into a MealPlanCatalogueGroup via CatalogueIdentity. There are three outcomes: null for an
 * unsuccessful response or any exception, an empty MealPlanCatalogueGroup for a successful empty
 * body, and the mapped group otherwise.
 */
package com.selrobex.android.cores.core_network.util

import android.content.Context
import android.text.TextUtils
import com.selrobex.android.R.string as ApiRequestCodes
import app.mapping.CatalogueIdentity
import com.selrobex.android.cores.core_entity.model.MealPlanCatalogueGroup
import com.selrobex.android.cores.core_network.dto.DTOMealPlanLibrary
import com.google.gson.GsonBuilder

suspend fun getMealPlanLibrary(
    guid: String,
    context: Context
): MealPlanCatalogueGroup? {
    val nameValuePairs = ArrayList<Array<String>>()
    // An empty guid adds no parameter, leaving the array empty.
    if (!TextUtils.isEmpty(guid)) {
        nameValuePairs.add(arrayOf("guid", guid))
    }
    val gson = GsonBuilder()
        .registerTypeAdapter(
            DTOMealPlanLibrary::class.java,
            DTOMealPlanLibrary.DTOMealPlanLibraryDeserializer()
        ).create()

    return try {
        val response = CommunicationHelper.execute(
            context,
            ApiRequestCodes.MEAL_PLAN_LIBRARY,
            nameValuePairs.toTypedArray(),
            null,
            "",
            false
        )
        if (response.isSuccessful) {
            val responseString = response.responseString
            // An empty body is returned as an empty library rather than being parsed.
            if (responseString.isEmpty()) return MealPlanCatalogueGroup()
            val dto = gson.fromJson(responseString, DTOMealPlanLibrary::class.java)
            val mapper = CatalogueIdentity()
            mapper.dtoToModel(dto)
        } else {
            null
        }
    } catch (e: Exception) {
        null
    }
}
