/*
 * Sends a FoodNutritionConfirmation as JSON through CommunicationHelper.execute under the
 * uploadFoodNutritionConfirmation request code, passing today's date from GeneralUtilsHolder, and
 * reports the outcome as a Boolean.
 */
package com.selrobex.android.cores.core_network.util

import android.content.Context
import com.selrobex.android.R.string as ApiRequestCodes
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_entity.domain.FoodNutritionConfirmation
import com.google.gson.Gson

suspend fun uploadFoodNutritionConfirmation(
    context: Context,
    params: ArrayList<Array<String>>,
    gson: Gson,
    dto: FoodNutritionConfirmation,
): Boolean {
    return try {
        val response = CommunicationHelper.execute(
            context,
            ApiRequestCodes.uploadFoodNutritionConfirmation,
            params.toTypedArray(),
            gson.toJson(dto),
            "",
            false,
            GeneralUtilsHolder.generalUtils.getTodayDateInt(),
            true,
            true,
            true
        )
        response.isSuccessful
    } catch (e: Exception) {
        // Any exception from serialising or executing the request is reported as false, so callers
        // cannot tell a thrown error from an unsuccessful response.
        false
    }
}
