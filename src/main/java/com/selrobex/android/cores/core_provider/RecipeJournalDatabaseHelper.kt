/*
 * Creates and versions "recipe_journal.db", which holds four tables: days, journal entries, user
 * statistics and a queue of entry image operations, each laid out from its contract's column
 * names. SQLiteOpenHelper runs onCreate on a new file and runs onUpgrade when the stored version
 * is older than databaseVersion. onUpgrade drops all four tables and reruns onCreate, so existing
 * rows are lost. Every table ends with a UNIQUE ON CONFLICT REPLACE clause, so inserting a
 * duplicate key overwrites the earlier row.
 */
package com.selrobex.android.cores.core_provider

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class RecipeJournalDatabaseHelper(context: Context) : SQLiteOpenHelper(context, fileName, null, databaseVersion) {

    companion object {
        private val databaseName = "RecipeJournalDatabase"
        /**
         * The superclass receives fileName, not databaseName, so the file on disk is
         * recipe_journal.db.
         */
        private val fileName = "recipe_journal.db"

        /**
         * Any schema change that must reach installed copies needs this value raised; going from 9
         * to 10 would wipe and rebuild all four tables.
         */
        private val databaseVersion = 9
    }

    override fun onCreate(db: SQLiteDatabase) {
        // Keeps one row per date: the UNIQUE REPLACE on dateInt makes a second insert for the same
        // dateInt replace the first, while rows with a null dateInt are not treated as duplicates
        // of one another. isStub defaults to 0 when an insert leaves it out, and guid must be
        // present.
        db.execSQL("CREATE TABLE " +
                DayContract.tableName +
                " (" +
                DayContract.dateIntColumn + " INTEGER" + "," +
                DayContract.guidColumn + " TEXT NOT NULL" + "," +
                DayContract.sessionIdColumn + " TEXT" + "," +

                DayContract.isStubColumn + " INTEGER  DEFAULT 0" + "," +

                DayContract.energyColumn + " REAL" + "," +
                DayContract.carbColumn + " REAL" + "," +
                DayContract.fatColumn + " REAL" + "," +
                DayContract.proteinColumn + " REAL" + "," +

                DayContract.rdiColumn + " INTEGER" + "," +

                DayContract.verifiedMealsColumn + " INTEGER" +

                ",UNIQUE (" + DayContract.dateIntColumn + ") ON CONFLICT REPLACE" +
                ")")

        // The entry table keys rows by an autoincremented id, and dateInt and recipeId are
        // required. The UNIQUE REPLACE on id lets an insert that names an existing id overwrite
        // that entry. SQLite has no boolean type, so isFromAiAssistant is stored as INTEGER.
        db.execSQL("CREATE TABLE " +
                RecipeJournalEntry2.tableName +
                " (" +
                RecipeJournalEntry2.id + " INTEGER PRIMARY KEY AUTOINCREMENT" + "," +
                RecipeJournalEntry2.entryId + " INTEGER" + "," +

                RecipeJournalEntry2.dateInt + " INTEGER NOT NULL" + "," +
                RecipeJournalEntry2.recipeId + " INTEGER NOT NULL" + "," +

                RecipeJournalEntry2.meal + " INTEGER" + "," +
                RecipeJournalEntry2.name + " TEXT" + "," +
                RecipeJournalEntry2.description + " TEXT" + "," +
                RecipeJournalEntry2.source + " INTEGER" + "," +

                RecipeJournalEntry2.cholesterol + " REAL" + "," +
                RecipeJournalEntry2.sodium + " REAL" + "," +
                RecipeJournalEntry2.fat + " REAL" + "," +
                RecipeJournalEntry2.carb + " REAL" + "," +
                RecipeJournalEntry2.fiber + " REAL" + "," +
                RecipeJournalEntry2.sugar + " REAL" + "," +
                RecipeJournalEntry2.netCarb + " REAL" + "," +
                RecipeJournalEntry2.protein + " REAL" + "," +
                RecipeJournalEntry2.energy + " REAL" + "," +

                RecipeJournalEntry2.flag + " INTEGER" + "," +

                RecipeJournalEntry2.portionId + " INTEGER" + "," +
                RecipeJournalEntry2.portionAmount + " REAL" + "," +
                RecipeJournalEntry2.manufacturer + " TEXT" + "," +
                RecipeJournalEntry2.servingDescription + " TEXT" + " REFERENCES " +
                DayContract.tableName + "(" + DayContract.dateIntColumn + ")" + "," +
                RecipeJournalEntry2.searchExpression + " TEXT" + "," +
                RecipeJournalEntry2.searchPageNo + " INTEGER" + "," +
                RecipeJournalEntry2.searchIndex + " INTEGER" + "," +
                RecipeJournalEntry2.saturatedFatPerPortion + " REAL" + "," +
                RecipeJournalEntry2.polyunsaturatedFatPerPortion + " REAL" + "," +
                RecipeJournalEntry2.monounsaturatedFatPerPortion + " REAL" + "," +
                RecipeJournalEntry2.transFatPerPortion + " REAL" + "," +
                RecipeJournalEntry2.potassiumPerPortion + " REAL" + "," +
                RecipeJournalEntry2.vitaminAPerPortion + " REAL" + "," +
                RecipeJournalEntry2.vitaminCPerPortion + " REAL" + "," +
                RecipeJournalEntry2.calciumPerPortion + " REAL" + "," +
                RecipeJournalEntry2.ironPerPortion + " REAL" + "," +
                RecipeJournalEntry2.vitaminDPerPortion + " REAL" + "," +
                RecipeJournalEntry2.addedSugars + " REAL" + "," +
                RecipeJournalEntry2.isFromAiAssistant + " INTEGER" +

                ",UNIQUE (" + RecipeJournalEntry2.id + ") ON CONFLICT REPLACE" +
                ")")

        // User statistics rows require a recipe id. Count and max id are plain integers that the
        // table does not compute itself, and a duplicate columnId replaces the existing row.
        db.execSQL("CREATE TABLE " +
                UserStatContract.accessor.tableName +
                " (" +
                UserStatContract.accessor.columnId + " INTEGER PRIMARY KEY AUTOINCREMENT" + "," +
                UserStatContract.accessor.columnRecipeId + " INTEGER NOT NULL" + "," +
                UserStatContract.accessor.columnRecipePortionId + " INTEGER" + "," +
                UserStatContract.accessor.columnPortionAmount + " REAL" + "," +
                UserStatContract.accessor.columnPortionDescription + " TEXT" + "," +
                UserStatContract.accessor.columnMeal + " TEXT" + "," +
                UserStatContract.accessor.columnCount + " INTEGER" + "," +
                UserStatContract.accessor.columnMaxId + " INTEGER" + "," +

                UserStatContract.accessor.columnRecipeTitle + " TEXT" + "," +
                UserStatContract.accessor.columnRecipeManufacturerName + " TEXT" + "," +
                UserStatContract.accessor.columnRecipeSource + " INTEGER" + "," +
                UserStatContract.accessor.columnEnergyPerEntry + " REAL" +

                ",UNIQUE (" + UserStatContract.accessor.columnId + ") ON CONFLICT REPLACE" +
                ")")

        // The image queue holds at most one pending operation per local entry id, so queuing
        // another for the same entry replaces the first. The image guid and operation type must be
        // set, and the server id may be null.
        db.execSQL("CREATE TABLE " +
                EntryImageQueue.tableName +
                " (" +
                EntryImageQueue.entryLocalId + " INTEGER NOT NULL" + "," +
                EntryImageQueue.entryServerId + " INTEGER" + "," +
                EntryImageQueue.imageGuid + " TEXT NOT NULL" + "," +
                EntryImageQueue.operationType + " INTEGER NOT NULL" +

                ",UNIQUE (" + EntryImageQueue.entryLocalId + ") ON CONFLICT REPLACE" +
                ")")
    }

    /**
     * IF EXISTS keeps this from failing when a table is absent. onCreate then recreates every
     * table empty, whatever oldVersion and newVersion are.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS " + DayContract.tableName)
        db.execSQL("DROP TABLE IF EXISTS " + RecipeJournalEntry2.tableName)
        db.execSQL("DROP TABLE IF EXISTS " + UserStatContract.accessor.tableName)
        db.execSQL("DROP TABLE IF EXISTS " + EntryImageQueue.tableName)
        onCreate(db)
    }
}
