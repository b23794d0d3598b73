/*
 * Owns water_journal.db and its single entries table, whose names come from
 * WaterJournalEntryContract. onCreate builds the CREATE TABLE text piece by piece. onUpgrade drops
 * the table and rebuilds it, so any version change discards all stored entries.
 */
package com.selrobex.android.cores.core_provider

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class WaterJournalDbHelper(ctx: Context) : SQLiteOpenHelper(ctx, DATABASE_NAME, null, DATABASE_VERSION) {
    override fun onCreate(db: SQLiteDatabase) {
        // The SQL begins: CREATE TABLE water_journal_entries (water_journal_entries_local_id
        // INTEGER PRIMARY KEY AUTOINCREMENT,water_journal_entries_date_int INTEGER, and so on.
        val sql: String = StringBuffer().apply {
            append("CREATE TABLE ")
            append(WaterJournalEntryContract.tableName)
            append(" (")
            append(WaterJournalEntryContract.localIdColumn)
            append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
            append(WaterJournalEntryContract.dateIntColumn)
            append(" INTEGER,")
            append(WaterJournalEntryContract.consumedAmountColumn)
            append(" INTEGER,")
            append(WaterJournalEntryContract.entryTypeColumn)
            append(" INTEGER,")
            append(WaterJournalEntryContract.dailyGoalColumn)
            append(" INTEGER,")
            append(WaterJournalEntryContract.stateColumn)
            append(" INTEGER,")
            append(WaterJournalEntryContract.addTimeMillisColumn)
            append(" INTEGER,")

            // Every column definition ends in a comma because this table constraint follows; it
            // declares REPLACE as the conflict action for the local id.
            append("UNIQUE (")
            append(WaterJournalEntryContract.localIdColumn)
            append(") ON CONFLICT REPLACE);")
        }.toString()
        db.execSQL(sql)

    }

    /**
     * Both version numbers are ignored; every upgrade takes the same drop-and-recreate path.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS " + WaterJournalEntryContract.tableName)
        onCreate(db)
    }

    companion object {
        private const val DATABASE_VERSION = 1
        private const val DATABASE_NAME = "water_journal.db"

        private const val separator = ", "
    }

}
