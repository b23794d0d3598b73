/*
 * Runs a paged food search on the IO dispatcher and returns its result, or any exception it
 * throws, inside a Result, so callers check success instead of catching.
 */
package com.selrobex.android.gateway

import android.content.Context
import com.selrobex.android.cores.core_entity.domain.RecipeSummary
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FetchFoodSearchGateway(appContext : Context) {

    val context: Context = appContext

    suspend fun searchForFood(
        searchExpression: String,
        pageNumber: Int,
        pageSize : Int
    ): Result<RecipeSummary.RecipeSummaryCollection?> {
        return try {
            Result.success(
                withContext(Dispatchers.IO) {
                    CommunicationHelper.FoodApi.initiateFoodSearch(
                        context,
                        searchExpression,
                        pageNumber,
                        pageSize
                    )
                }
            )
        } catch (e: Exception) {
            // The exception is kept so the caller can inspect the cause.
            Result.failure(e)
        }
    }
}
