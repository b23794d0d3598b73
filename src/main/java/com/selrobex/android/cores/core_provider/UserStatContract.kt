/*
 * Holds the names, URIs and MIME types for the user stat table of the recipe journal provider.
 * Every column name is the table name plus an underscore plus a suffix; for example, columnId is
 * "user_stat_id". buildUriForId appends an id to contentUri, and getIdFromUri reads it back from
 * the path.
 */
package com.selrobex.android.cores.core_provider

import android.net.Uri
import android.provider.BaseColumns

abstract class UserStatContract: BaseColumns {
    companion object accessor {
        val tableName = "user_stat"
        val columnPrefix = tableName + "_"
        val columnId = columnPrefix + "id"
        val columnRecipeId = columnPrefix + "recipe_id"
        val columnRecipePortionId = columnPrefix + "recipe_portion_id"
        val columnPortionAmount = columnPrefix + "portion_amount"
        val columnPortionDescription = columnPrefix + "portion_description"
        val columnMeal = columnPrefix + "meal"
        val columnCount = columnPrefix + "count"
        val columnMaxId = columnPrefix + "max_id"
        val columnRecipeTitle = columnPrefix + "recipe_title"
        val columnRecipeManufacturerName = columnPrefix + "recipe_manufacturer_name"
        val columnRecipeSource = columnPrefix + "recipe_source"
        val columnEnergyPerEntry = columnPrefix + "energy_per_entry"

        val contentUri: Uri =
            RecipeJournalProviderContract.contentUri.buildUpon()
                .appendPath(RecipeJournalProviderContract.userStatsPath).build()

        val dirType = "vnd.android.cursor.dir/vnd.selrobex.recipejournal.userstat"
        val itemType = "vnd.android.cursor.item/vnd.selrobex.recipejournal.userstat"

        fun buildUriForId(id: String): Uri {
            return contentUri.buildUpon().appendPath(id).build()
        }

        /**
         * Returns pathSegments[1] without checking, so a URI with fewer than two path segments
         * throws IndexOutOfBoundsException.
         */
        fun getIdFromUri(uri: Uri): String {
            return uri.pathSegments[1]
        }
    }
}
