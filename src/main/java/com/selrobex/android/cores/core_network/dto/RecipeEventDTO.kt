/*
 * Carries one recipe search or selection event and moves it two ways: as a Parcelable between
 * Android components and as JSON through the nested Gson serializer. writeToParcel and
 * CREATOR.createFromParcel must handle fields in exactly the same order, with each nullable Int
 * and the nullable list preceded by a 0/1 presence flag. Search history items go through
 * SearchHistoryItemDTO's own parcel and JSON code, and RecipeSearchEventDTO embeds this class in
 * both forms.
 */
package com.selrobex.android.cores.core_network.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

data class RecipeEventDTO(
    val searchExpression: String,
    val searchHistoryText: String?,
    val searchHistory: List<SearchHistoryItemDTO>?,
    val totalResults: String,
    val market: String,
    val language: String,
    val source: String,
    val isFiltersUsed: Boolean,
    val recipeSelectedId: Int?,
    val recipeSelectedTitle: String?,
    val positionInResultSetPage: Int?,
    val positionInResultSet: Int?,
    val createdDateUtc: String?,
    val facebookUserId: Long,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(searchExpression)
        parcel.writeString(searchHistoryText)
        // The list is written as flag, then size, then each item; for example, two items write 1,
        // 2, item, item, while null writes only 0, which createFromParcel reads back as null
        // rather than an empty list.
        if (searchHistory == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(searchHistory.size)
            searchHistory.forEach { it.writeToParcel(parcel, flags) }
        }
        parcel.writeString(totalResults)
        parcel.writeString(market)
        parcel.writeString(language)
        parcel.writeString(source)
        parcel.writeInt(if (isFiltersUsed) 1 else 0)
        // A nullable Int cannot go through writeInt directly, so 1 followed by the value marks it
        // present and a lone 0 marks null; for example, recipeSelectedId 42 writes 1 then 42.
        if (recipeSelectedId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(recipeSelectedId)
        }
        // writeString accepts null itself, so nullable strings need no presence flag.
        parcel.writeString(recipeSelectedTitle)
        if (positionInResultSetPage == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(positionInResultSetPage)
        }
        if (positionInResultSet == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(positionInResultSet)
        }
        parcel.writeString(createdDateUtc)
        parcel.writeLong(facebookUserId)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * These constants are the JSON field names, so renaming one changes the wire format.
     */
    class RecipeEventDTOSerializer : JsonSerializer<RecipeEventDTO> {
        companion object {
            const val SEARCH_EXPRESSION = "searchExpression"
            const val SEARCH_HISTORY_TEXT = "searchHistoryText"
            const val SEARCH_HISTORY = "searchHistory"
            const val TOTAL_RESULTS = "totalResults"
            const val MARKET = "market"
            const val LANGUAGE = "language"
            const val SOURCE = "source"
            const val IS_FILTERS_USED = "isFiltersUsed"
            const val RECIPES_ELECTED_ID = "recipeSelectedId"
            const val RECIPE_SELECTED_TITLE = "recipeSelectedTitle"
            const val POSITION_IN_RESULT_SET_PAGE = "positionInResultSetPage"
            const val POSITION_IN_RESULT_SET = "positionInResultSet"
            const val CREATED_DATE_UTC = "createdDateUtc"
            const val FACEBOOK_USER_ID = "facebookUserId"
        }

        override fun serialize(
            src: RecipeEventDTO?,
            typeOfSrc: Type?,
            context: JsonSerializationContext?
        ): JsonElement {
            val jsonObject = JsonObject()
            src?.let {
                jsonObject.addProperty(SEARCH_EXPRESSION, src.searchExpression)
                jsonObject.addProperty(SEARCH_HISTORY_TEXT, src.searchHistoryText)
                val searchHistoryArray = JsonArray()
                // The searchHistory member is only added inside the loop, so a null or empty
                // history leaves the key out entirely instead of writing an empty array.
                src.searchHistory.orEmpty().forEach {
                    // Each item is serialized by a new SearchHistoryItemDTO serializer instance
                    // called directly, not through context.
                    searchHistoryArray.add(SearchHistoryItemDTO.SearchHistoryItemDTOSerializer().serialize(it, SearchHistoryItemDTO::class.java, context))
                    jsonObject.add(SEARCH_HISTORY, searchHistoryArray)
                }
                jsonObject.addProperty(TOTAL_RESULTS, src.totalResults)
                jsonObject.addProperty(MARKET, src.market)
                jsonObject.addProperty(LANGUAGE, src.language)
                jsonObject.addProperty(SOURCE, src.source)
                jsonObject.addProperty(IS_FILTERS_USED, src.isFiltersUsed)
                // Gson's addProperty stores a null Int or String as JsonNull, so the nullable
                // fields are still present as members in the tree.
                jsonObject.addProperty(RECIPES_ELECTED_ID, src.recipeSelectedId)
                jsonObject.addProperty(RECIPE_SELECTED_TITLE, src.recipeSelectedTitle)
                jsonObject.addProperty(POSITION_IN_RESULT_SET_PAGE, src.positionInResultSetPage)
                jsonObject.addProperty(POSITION_IN_RESULT_SET, src.positionInResultSet)
                jsonObject.addProperty(CREATED_DATE_UTC, src.createdDateUtc)
                jsonObject.addProperty(FACEBOOK_USER_ID, src.facebookUserId)

            }
            return jsonObject
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RecipeEventDTO> {
            // Arguments are read in constructor order, which matches the write order; the !! reads
            // cover fields written from non-null properties, so a parcel not produced by
            // writeToParcel can throw here.
            override fun createFromParcel(parcel: Parcel): RecipeEventDTO {
                return RecipeEventDTO(
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readInt().let { if (it == 0) null else List(parcel.readInt()) {
                        SearchHistoryItemDTO.CREATOR.createFromParcel(
                            parcel
                        )
                    } },
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt() != 0,
                    parcel.readInt().let { if (it == 0) null else parcel.readInt() },
                    parcel.readString(),
                    parcel.readInt().let { if (it == 0) null else parcel.readInt() },
                    parcel.readInt().let { if (it == 0) null else parcel.readInt() },
                    parcel.readString(),
                    parcel.readLong(),
                )
            }

            override fun newArray(size: Int): Array<RecipeEventDTO?> {
                return arrayOfNulls(size)
            }
        }
    }
}
