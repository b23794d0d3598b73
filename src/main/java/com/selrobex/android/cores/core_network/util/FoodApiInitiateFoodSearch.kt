/*
 * Starts a recipe search. The search expression and paging values are packed into a
 * RecipeSummaryCollection, serialized as the request body and sent under initialFoodSearch. The
 * reply is then parsed back into a RecipeSummaryCollection. No try block surrounds the call, so
 * network, cast and parse exceptions reach the caller.
 */
package com.selrobex.android.cores.core_network.util

import android.content.Context
import com.selrobex.android.R.string as ApiRequestCodes
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_entity.domain.RecipeSummary.RecipeSummaryCollection
import com.selrobex.android.cores.core_network.dto.CommunicationResponse
import com.google.gson.GsonBuilder

internal suspend fun initiateFoodSearch(
    searchExpression: String,
    pageNumber: Int,
    pageSize: Int,
    context: Context
): RecipeSummaryCollection {
    val rsc = RecipeSummaryCollection().apply {
        this.searchExpression = searchExpression
        currentPage = pageNumber
        resultsPerPage = pageSize
    }
    val params = arrayListOf<Array<String>>()
    // Two adapters are registered for the same class, so this one Gson instance both writes rsc
    // into the request and reads the reply.
    val gson = GsonBuilder()
        .registerTypeAdapter(
            RecipeSummaryCollection::class.java,
            RecipeSummaryCollection.RecipeSummaryCollectionNewApiSerializer()
        )
        .registerTypeAdapter(
            RecipeSummaryCollection::class.java,
            RecipeSummaryCollection.RecipeSummaryCollectionLegacyDeserializer()
        )
        .create()
    val communicationResponse = CommunicationHelper.execute(
        context = context,
        code = ApiRequestCodes.initialFoodSearch,
        params = params.toTypedArray(),
        requestJson = gson.toJson(rsc),
        logTag = "",
        finishWhenForbidden = false,
        dtParam = GeneralUtilsHolder.generalUtils.getTodayDateInt(),
        withAdditionalParams = true,
        cacheable = true,
        withCredentials = true
    ) as CommunicationResponse
    // A null parse result falls back to an empty collection. The search expression is then copied
    // back, so the result always carries the caller's expression, while the page values are not
    // reset from the arguments.
    val recipeSummaryCollection: RecipeSummaryCollection =
        gson.fromJson(communicationResponse.responseString, RecipeSummaryCollection::class.java)
            ?: RecipeSummaryCollection()
    recipeSummaryCollection.searchExpression = searchExpression
    return recipeSummaryCollection
}
