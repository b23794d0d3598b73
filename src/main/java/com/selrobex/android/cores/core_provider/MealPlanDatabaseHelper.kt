/*
 * Creates and versions the local SQLite store for meal plans: one table of plan days and one of
 * entries placed in those days. onCreate builds both tables from the names in MealPlanDayColumns
 * and MealPlanEntryColumns. Any version change discards both tables and rebuilds them. Entries
 * point at their day through the meal-plan local id column as a plain integer with no foreign key,
 * so the database neither enforces nor cascades that link.
 */
package com.selrobex.android.cores.core_provider

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The file name and version are fixed constants, so every instance opens the same database file.
 */
internal class MealPlanDatabaseHelper(context: Context) :
    SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    companion object {
        private const val TAG = "MealPlanDatabase"
        private const val DATABASE_NAME = "meal_plan.db"
        /**
         * Raising this value makes onUpgrade run on devices holding an older file, which wipes all
         * stored meal plan data.
         */
        private const val DATABASE_VERSION = 4
    }

    override fun onCreate(db: SQLiteDatabase) {
        // The closing UNIQUE clause names the local id, the same column as the primary key, with
        // REPLACE as its conflict action. Create and modify dates go into INTEGER columns, while
        // the week number is TEXT.
        db.execSQL(
            "CREATE TABLE " + MealPlanDayColumns.tableName + " (" +
                    MealPlanDayColumns.columnLocalId + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    MealPlanDayColumns.columnMealPlanId + " INTEGER," +
                    MealPlanDayColumns.columnGuid + " TEXT," +
                    MealPlanDayColumns.columnName + " TEXT," +
                    MealPlanDayColumns.columnDescription + " TEXT," +
                    MealPlanDayColumns.columnCreateDate + " INTEGER," +
                    MealPlanDayColumns.columnModifyDate + " INTEGER," +
                    MealPlanDayColumns.columnWeekNumber + " TEXT," +
                    MealPlanDayColumns.columnSkippedNamingCount + " INTEGER," +
                    MealPlanDayColumns.columnSkippedSchedulingCount + " INTEGER," +
                    MealPlanDayColumns.columnModifiedFromPublished + " INTEGER," +
                    MealPlanDayColumns.columnCalories + " INTEGER," +
                    MealPlanDayColumns.columnReferenceId + " INTEGER," +
                    MealPlanDayColumns.columnCatalogueId + " INTEGER," +
                    MealPlanDayColumns.columnIconImageUrl + " TEXT," +
                    MealPlanDayColumns.columnColorCode + " TEXT," +
                    MealPlanDayColumns.columnColorCodeDark + " TEXT," +
                    "UNIQUE (" + MealPlanDayColumns.columnLocalId + ") ON CONFLICT REPLACE)"
        )

        // Nutrient values and the portion amount are REAL, so fractional amounts are kept. The
        // search expression, page number and index store where in a search result the entry came
        // from.
        db.execSQL(
            "CREATE TABLE " + MealPlanEntryColumns.tableName + " (" +
                    MealPlanEntryColumns.columnLocalId + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    MealPlanEntryColumns.columnEntryId + " INTEGER," +
                    MealPlanEntryColumns.columnRecipeId + " INTEGER," +
                    MealPlanEntryColumns.columnMealPlanLocalId + " INTEGER," +
                    MealPlanEntryColumns.columnDayOfWeek + " INTEGER," +
                    MealPlanEntryColumns.columnMeal + " INTEGER," +
                    MealPlanEntryColumns.columnName + " TEXT," +
                    MealPlanEntryColumns.columnDescription + " TEXT," +
                    MealPlanEntryColumns.columnSource + " INTEGER," +
                    MealPlanEntryColumns.columnPortionId + " INTEGER," +
                    MealPlanEntryColumns.columnPortionAmount + " REAL," +
                    MealPlanEntryColumns.columnServingDescription + " TEXT," +
                    MealPlanEntryColumns.columnManufacturer + " TEXT," +
                    MealPlanEntryColumns.columnCholesterol + " REAL," +
                    MealPlanEntryColumns.columnSodium + " REAL," +
                    MealPlanEntryColumns.columnFat + " REAL," +
                    MealPlanEntryColumns.columnCarb + " REAL," +
                    MealPlanEntryColumns.columnFiber + " REAL," +
                    MealPlanEntryColumns.columnSugar + " REAL," +
                    MealPlanEntryColumns.columnNetCarb + " REAL," +
                    MealPlanEntryColumns.columnProtein + " REAL," +
                    MealPlanEntryColumns.columnEnergy + " REAL," +
                    MealPlanEntryColumns.columnSearchExpression + " TEXT," +
                    MealPlanEntryColumns.columnSearchPageNo + " INTEGER," +
                    MealPlanEntryColumns.columnSearchIndex + " INTEGER," +
                    "UNIQUE (" + MealPlanEntryColumns.columnLocalId + ") ON CONFLICT REPLACE)"
        )
    }

    /**
     * Drops both tables whatever oldVersion and newVersion are, then recreates them empty, so
     * every upgrade loses the stored data.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS " + MealPlanDayColumns.tableName)
        db.execSQL("DROP TABLE IF EXISTS " + MealPlanEntryColumns.tableName)
        // Reusing onCreate keeps the upgraded schema identical to that of a fresh install.
        onCreate(db)
    }
}
