/*
 * Creates and versions the SQLite file for one activity table that holds date, steps, calories,
 * source and a dirty flag per row, using the names from ActivityRecordContract.
 */
package com.selrobex.android.cores.core_provider

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class ActivityDatabaseHelper(context: Context) : SQLiteOpenHelper(
    context,
    databaseName,
    null, databaseVersion
) {
    companion object {
        private const val databaseName = "activity.db"
        private const val databaseVersion = 1
    }

    override fun onCreate(db: SQLiteDatabase) {
        val cls = ActivityRecordContract
        // The UNIQUE clause on the date column with ON CONFLICT REPLACE means an insert for an
        // existing date deletes the old row and adds a new one, so each date holds at most one row
        // and its local id changes.
        db.execSQL(
            ("CREATE TABLE " + cls.tableName + " ("
                    + cls.localIdColumn + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + cls.dateIntColumn + " INTEGER,"
                    + cls.stepsColumn + " INTEGER,"
                    + cls.caloriesColumn + " INTEGER,"
                    + cls.activitySourceColumn + " INTEGER,"
                    + cls.isDirtyColumn + " INTEGER,"
                    + "UNIQUE (${cls.dateIntColumn}) ON CONFLICT REPLACE"
                    + ")")
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Any version change drops the table, so all stored rows are lost before onCreate rebuilds
        // it empty.
        db.execSQL(("DROP TABLE IF EXISTS " + ActivityRecordContract.tableName))
        onCreate(db)
    }
}
