/*
 * Names the columns, content uris and MIME types of the recipe journal entry table for a content
 * provider and its callers. Every column string is the table name entry, an underscore and a fixed
 * suffix, so id resolves to entry_id and entryId to entry_entry_id. getUriWithId and getIdFromUri
 * build and read a single-row uri made of the table uri plus one id segment.
 */
package com.selrobex.android.cores.core_provider

import android.content.ContentResolver
import android.net.Uri
import android.provider.BaseColumns

abstract class RecipeJournalEntry2: BaseColumns {
   companion object Columns {
       @JvmStatic
       var tableName = "entry"
           private set
       /**
        * Computed once from tableName while the companion initializes, which is why it sits after
        * tableName. Every column below copies its value at that moment.
        */
       private var tablePrefix = "${tableName}_"
        @JvmStatic
       val id = tablePrefix + "id"
        @JvmStatic
       val entryId = tablePrefix + "entry_id"
        @JvmStatic
       val dateInt = tablePrefix + "date_int"
        @JvmStatic
       val recipeId = tablePrefix + "recipe_id"
       @JvmStatic
       val meal = tablePrefix + "meal"
       @JvmStatic
       val name = tablePrefix + "name"
       @JvmStatic
       val description = tablePrefix + "description"
       @JvmStatic
       val source = tablePrefix + "source"
       /**
        * The stored suffix is cholisterol, not the property name, so SQL and projections must use
        * this constant rather than a retyped string.
        */
       @JvmStatic
       val cholesterol = tablePrefix + "cholisterol"
       @JvmStatic
       val sodium = tablePrefix + "sodium"
       @JvmStatic
       val fat = tablePrefix + "fat"
       @JvmStatic
       val carb = tablePrefix + "carb"
       @JvmStatic
       val fiber = tablePrefix + "fiber"
       @JvmStatic
       val sugar = tablePrefix + "sugar"
       @JvmStatic
       val netCarb = tablePrefix + "netcarb"
       @JvmStatic
       val protein = tablePrefix + "protein"
       @JvmStatic
       val energy = tablePrefix + "energy"
       @JvmStatic
       val flag = tablePrefix + "flag"
       @JvmStatic
       val portionId = tablePrefix + "portion_id"
       @JvmStatic
       val portionAmount = tablePrefix + "portion_amount"
       @JvmStatic
       val manufacturer = tablePrefix + "manufacturer"
       @JvmStatic
       val servingDescription = tablePrefix + "serving_description"
       @JvmStatic
       val searchExpression = tablePrefix + "search_expression"
       @JvmStatic
       val searchPageNo = tablePrefix + "search_page_no"
       @JvmStatic
       val searchIndex = tablePrefix + "search_index"

       @JvmStatic
       val saturatedFatPerPortion = tablePrefix + "saturatedfatperportion"
       // Polyunsaturated Fat per Portion
       @JvmStatic
       val polyunsaturatedFatPerPortion = tablePrefix + "polyunsaturatedfatperportion"
       // Monounsaturated Fat per Portion
       @JvmStatic
       val monounsaturatedFatPerPortion = tablePrefix + "monounsaturatedfatperportion"
       // Trans Fat per Portion
       @JvmStatic
       val transFatPerPortion = tablePrefix + "transfatperportion"
       // Potassium per Portion
       @JvmStatic
       val potassiumPerPortion = tablePrefix + "potassiumperportion"
       // Vitamin A per Portion
       @JvmStatic
       val vitaminAPerPortion = tablePrefix + "vitaminaperportion"
       // Vitamin C per Portion
       @JvmStatic
       val vitaminCPerPortion = tablePrefix + "vitamincperportion"
       // Calcium per Portion
       @JvmStatic
       val calciumPerPortion = tablePrefix + "calciumperportion"
       // Iron per Portion
       @JvmStatic
       val ironPerPortion = tablePrefix + "ironperportion"
       // Vitamin D per Portion
       @JvmStatic
       val vitaminDPerPortion = tablePrefix + "vitamindperportion"
       // Added Sugars
       @JvmStatic
       val addedSugars = tablePrefix + "addedsugars"
       /**
        * Resolves to entry_isfromaiassistant. Like the nutrient columns from
        * saturatedFatPerPortion on, its suffix is all lowercase with no separators between words.
        */
       @JvmStatic
       val isFromAiAssistant = tablePrefix + "isfromaiassistant"
       /**
        * Evaluated once when the companion initializes. getUriWithId extends this value, while
        * secondaryContentUri rebuilds the same path on each read.
        */
       val contentUri: Uri = RecipeJournalProviderContract.contentUri.buildUpon()
                        .appendPath(RecipeJournalProviderContract.entriesPath)
                        .build()

       // Built on every access from the provider's base uri and its secondary entry path
       val secondaryContentUri: Uri
           get() = RecipeJournalProviderContract.contentUri.buildUpon()
                        .appendPath(RecipeJournalProviderContract.entriesPath)
                        .build()

        @JvmStatic
        fun getUriWithId(id: String): Uri {
            return contentUri.buildUpon().appendPath(id).build()
        }

        @JvmStatic
        fun getIdFromUri(uri: Uri): String {
            // Returns the second path segment. For a uri from getUriWithId, that segment is the id
            // only if the provider base uri has no path of its own, and a uri with fewer than two
            // segments throws IndexOutOfBoundsException.
            return uri.pathSegments[1]
        }
        /**
         * Resolves to vnd.android.cursor.dir/vnd.selrobex.recipejournal.entry, the type a provider
         * reports for a multi-row uri. contentTypeItem is the single-row counterpart.
         */
        @JvmStatic
        val contentTypeDir = "${ContentResolver.CURSOR_DIR_BASE_TYPE}/vnd.selrobex.recipejournal.entry"
        @JvmStatic
        val contentTypeItem = "${ContentResolver.CURSOR_ITEM_BASE_TYPE}/vnd.selrobex.recipejournal.entry"
    }
}
