package com.selrobex.android.cores.core_provider

import android.net.Uri
import android.provider.BaseColumns

/**
 * Columns for meal plan entry (food item in that day)
 */
abstract class MealPlanEntryColumns private constructor() : BaseColumns {
    /**
     * Column names are built from COLUMN_PREFIX, so each one starts with "entry_", e.g.
     * "entry_local_id". Companion properties initialise in declaration order, so the prefix must
     * stay above the names built from it.
     */
    companion object {
        /**
         * The name of the table
         */
        val tableName: String = "entry"

        /**
         * Column prefix for each column
         */
        private var COLUMN_PREFIX = "" + tableName + "_"

        /**
         * Unique id for local database
         */
        val columnLocalId: String = COLUMN_PREFIX + "local_id" // int

        /**
         * Unique id for meal plan entry from server
         */
        val columnEntryId: String = COLUMN_PREFIX + "entry_id" // int

        /**
         * Unique id for meal plan recipe from server
         */
        val columnRecipeId: String = COLUMN_PREFIX + "recipe_id" // int

        /**
         * Unique id for meal plan day from local database
         */
        val columnMealPlanLocalId: String = COLUMN_PREFIX + "meal_plan_local_id" // int

        /**
         * Day of week indicator
         */
        val columnDayOfWeek: String = COLUMN_PREFIX + "day_of_week" // int

        /**
         * Specifies the meal the entry is in.
         */
        val columnMeal: String = COLUMN_PREFIX + "meal" // int

        /**
         * Name of the entry
         */
        val columnName: String = COLUMN_PREFIX + "name" // text

        /**
         * Description of the entry.
         */
        val columnDescription: String = COLUMN_PREFIX + "description" // text

        /**
         * Source of the entry
         */
        val columnSource: String = COLUMN_PREFIX + "source" // int

        /**
         * ID for a specific portion (serving) of the entry
         */
        val columnPortionId: String = COLUMN_PREFIX + "portion_id" // int

        /**
         * Number of portions in this entry.
         */
        val columnPortionAmount: String = COLUMN_PREFIX + "portion_amount" // real

        /**
         * Description of the serving size
         */
        val columnServingDescription: String = COLUMN_PREFIX + "serving_description" // text

        /**
         * Name of the manufacturer
         */
        val columnManufacturer: String = COLUMN_PREFIX + "manufacturer" // text

        /**
         * Amount of cholesterol in this food item
         */
        val columnCholesterol: String = COLUMN_PREFIX + "cholesterol" // real

        /**
         * Amount of sodium in this food item
         */
        val columnSodium: String = COLUMN_PREFIX + "sodium" // real

        /**
         * Amount of fat in this food item
         */
        val columnFat: String = COLUMN_PREFIX + "fat" // real

        /**
         * Amount of carbohydrate this food item
         */
        val columnCarb: String = COLUMN_PREFIX + "carb" // real

        /**
         * Amount of fiber this food item
         */
        val columnFiber: String = COLUMN_PREFIX + "fiber" // real

        /**
         * Amount of sugar in this food item
         */
        val columnSugar: String = COLUMN_PREFIX + "sugar" // real

        /**
         * Amount of net carbohydrate in this food item
         */
        val columnNetCarb: String = COLUMN_PREFIX + "netcarb" // real

        /**
         * Amount of protein in this food item
         */
        val columnProtein: String = COLUMN_PREFIX + "protein" // real

        /**
         * Amount of energy in this food item
         */
        val columnEnergy: String = COLUMN_PREFIX + "energy" // real

        /**
         * Search expression which gave this result
         */
        val columnSearchExpression: String = COLUMN_PREFIX + "search_expression" // text

        /**
         * Page number of the result
         */
        val columnSearchPageNo: String = COLUMN_PREFIX + "search_page_no" // int

        /**
         * Index of the result in their page
         */
        val columnSearchIndex: String = COLUMN_PREFIX + "search_index" // int

        /**
         * The content:// style URI for this table
         */
        val contentUri: Uri =
            MealPlanContract.contentUri.buildUpon().appendPath(MealPlanContract.entriesPath).build()

        /**
         * The MIME type of [.contentUri] providing a directory of entries.
         */
        val contentType: String = "vnd.android.cursor.dir/vnd.selrobex.mealplan.entry"

        /**
         * The MIME type of a [.contentUri] sub-directory of a single entry.
         */
        val contentItemType: String = "vnd.android.cursor.item/vnd.selrobex.mealplan.entry"

        /**
         * Appends the id as a new last path segment, e.g. id 42 gives contentUri followed by
         * "/42".
         */
        fun buildUriWithId(id: Long): Uri {
            return contentUri.buildUpon().appendPath(id.toString()).build()
        }

        /**
         * Returns the second path segment as an unparsed String. This matches buildUriWithId only
         * when contentUri's path is a single segment, and it throws IndexOutOfBoundsException when
         * the URI has fewer than two segments.
         */
        fun getIdFromUri(uri: Uri): String {
            return uri.pathSegments[1]
        }
    }
}
