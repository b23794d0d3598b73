/*
 * Creates and versions the SQLite file "notification.db", which holds one table whose layout comes
 * from NotificationContract. SQLiteOpenHelper calls onCreate when the file is first opened and
 * calls onUpgrade when the stored version is lower than databaseVersion.
 */
package com.selrobex.android.cores.core_provider

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class NotificationDatabaseHelper(ctx: Context) : SQLiteOpenHelper(ctx, databaseName, null, databaseVersion) {
    @Suppress("unused")
    private val appContext = ctx.applicationContext

    companion object {
        private val databaseName = "notification.db"

        /**
         * Raising this value makes onUpgrade run on existing installs, which discards every stored
         * notification.
         */
        private val databaseVersion = 1

        private val separator = ", "
    }

    override fun onCreate(db: SQLiteDatabase) {
        // The extra UNIQUE ON CONFLICT REPLACE on the local id means an insert that reuses an
        // existing id replaces that row instead of failing.
        db.execSQL("CREATE TABLE " +
                NotificationContract.tableName +
                " (" +
                NotificationContract.localIdColumn + " INTEGER PRIMARY KEY AUTOINCREMENT" + "," +
                NotificationContract.titleColumn + " TEXT" + "," +
                NotificationContract.descriptionColumn + " TEXT" + "," +
                NotificationContract.hoursColumn + " INTEGER" + "," +
                NotificationContract.minutesColumn + " INTEGER" + "," +
                NotificationContract.repeatStateColumn + " TEXT" + "," +
                NotificationContract.repeatValueColumn + " TEXT" + "," +
                NotificationContract.typeColumn + " INTEGER" + "," +
                NotificationContract.activeColumn + " INTEGER" +
                ",UNIQUE (" + NotificationContract.localIdColumn + ") ON CONFLICT REPLACE" +
                ");")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS " + NotificationContract.tableName)
        onCreate(db)
    }
}
