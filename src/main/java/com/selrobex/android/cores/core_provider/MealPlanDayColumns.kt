package com.selrobex.android.cores.core_provider

import android.net.Uri
import android.provider.BaseColumns

/**
 * Columns for a meal plan's day
 */
abstract class MealPlanDayColumns private constructor() : BaseColumns {
    /**
     * Column names all start with "meal_", e.g. "meal_local_id". The prefix must stay declared
     * above them, because companion properties initialise in order.
     */
    companion object {
        /**
         * The name of the table
         */
        val tableName: String = "meal"

        /**
         * Column prefix for each column
         */
        private var COLUMN_PREFIX = "" + tableName + "_"

        /**
         * Unique id for local database
         */
        val columnLocalId: String = COLUMN_PREFIX + "local_id" // int

        /**
         * Unique id for meal plan from server
         */
        val columnMealPlanId: String = COLUMN_PREFIX + "meal_plan_id" // int

        /**
         * Unique guid of meal plan for server
         */
        val columnGuid: String = COLUMN_PREFIX + "guid" // text

        /**
         * Name of the meal plan
         */
        val columnName: String = COLUMN_PREFIX + "name" // text

        /**
         * Description of the meal plan
         */
        val columnDescription: String = COLUMN_PREFIX + "description" // text

        /**
         * Date of meal plan which created at
         */
        val columnCreateDate: String = COLUMN_PREFIX + "create_date" // long

        /**
         * Last modification date of meal plan
         */
        val columnModifyDate: String = COLUMN_PREFIX + "modify_date" // long

        /**
         * Week number of the meal plan
         */
        val columnWeekNumber: String = COLUMN_PREFIX + "week_number" // text

        /**
         * Skipped naming count
         */
        val columnSkippedNamingCount: String = COLUMN_PREFIX + "skipped_naming_count" // int

        /**
         * Skipped scheduling count
         */
        val columnSkippedSchedulingCount: String = COLUMN_PREFIX + "skipped_scheduling_count" // int

        /**
         * Whether the meal plan is modified from published or not
         */
        val columnModifiedFromPublished: String = COLUMN_PREFIX + "modified_from_published" // int

        /**
         * Total calorie amount of the meal plan
         */
        val columnCalories: String = COLUMN_PREFIX + "calories" // int

        /**
         * Reference id of the meal plan
         */
        val columnReferenceId: String = COLUMN_PREFIX + "reference_id" // int

        /**
         * Catalogue id of the meal plan
         */
        val columnCatalogueId: String = COLUMN_PREFIX + "catalogue_id" // int

        /**
         * Icon image url of the meal plan
         */
        val columnIconImageUrl: String = COLUMN_PREFIX + "icon_image_url" // text

        /**
         * Background color code of the meal plan
         */
        val columnColorCode: String = COLUMN_PREFIX + "color_code" // text

        /**
         * Dark mode background color code of the meal plan
         */
        val columnColorCodeDark: String = COLUMN_PREFIX + "color_code_dark" // text

        /**
         * The content:// style URI for this table
         */
        val contentUri: Uri = MealPlanContract.contentUri.buildUpon()
            .appendPath(MealPlanContract.mealPlansPath).build()

        /**
         * The MIME type of [.contentUri] providing a directory of meal plan days.
         */
        val contentType: String = "vnd.android.cursor.dir/vnd.selrobex.mealplan.day"

        /**
         * The MIME type of a [.contentUri] sub-directory of a single meal plan day.
         */
        val contentItemType: String = "vnd.android.cursor.item/vnd.selrobex.mealplan.day"

        /**
         * Appends the id as the last path segment, e.g. id 7 gives contentUri followed by "/7".
         */
        fun buildUriWithId(id: Long): Uri {
            return contentUri.buildUpon().appendPath(id.toString()).build()
        }

        /**
         * Reads the second path segment as text. It throws IndexOutOfBoundsException when the URI
         * has fewer than two path segments.
         */
        fun getIdFromUri(uri: Uri): String {
            return uri.pathSegments[1]
        }
    }
}
