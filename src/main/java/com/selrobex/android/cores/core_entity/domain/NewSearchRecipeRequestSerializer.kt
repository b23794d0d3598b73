/*
 * Turns a NewSearchRecipeRequest into a flat Gson JsonObject holding its search expression, page
 * number and page size under fixed keys.
 */
package com.selrobex.android.cores.core_entity.domain

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class NewSearchRecipeRequestSerializer : JsonSerializer<NewSearchRecipeRequest> {
    companion object {
        private const val PAGE_NUMBER = "pageNumber"
        private const val PAGE_SIZE = "pageSize"
        private const val SEARCH_EXPRESSION = "searchExpression"
    }

    override fun serialize(
        src: NewSearchRecipeRequest?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?,
    ): JsonElement {
        val result = JsonObject()

        // A null request produces an empty JSON object rather than null or an exception; typeOfSrc
        // and context are not used.
        src?.let {
            result.addProperty(SEARCH_EXPRESSION, src.getSearchExpression())
            result.addProperty(PAGE_NUMBER, src.getPageNumber())
            result.addProperty(PAGE_SIZE, src.getPageSize())
        }

        return result
    }
}
