/*
 * Asks the cookbook recipe-count endpoint for the given market code and returns the totalResults
 * field, parsed from the reply through the custom MarketLocale deserializer.
 */
package com.selrobex.android.cores.core_network.util

import android.content.Context
import com.selrobex.android.R.string as ApiRequestCodes
import com.selrobex.android.cores.core_network.dto.MarketLocale
import com.google.gson.GsonBuilder

suspend fun getCookBookRecipeCounts(
    marketCode: String,
    context: Context
): Int {
    val nameValuePairs = ArrayList<Array<String>>().apply {
        add(arrayOf("marketLocale", marketCode))
    }
    val response = CommunicationHelper.execute(
        context,
        ApiRequestCodes.COOKBOOK_RECIPE_COUNTS,
        nameValuePairs.toTypedArray(),
        null,
        "",
        false,
        0,
        false,
        false
    )
    val gson = GsonBuilder().apply {
        registerTypeAdapter(MarketLocale::class.java, MarketLocale.MarketLocaleDeserializer())
    }.create()
    // Nothing is caught here: a failed request or unparseable reply throws to the caller, as does
    // dereferencing a null parse result.
    return gson.fromJson(response.responseString, MarketLocale::class.java).totalResults
}
