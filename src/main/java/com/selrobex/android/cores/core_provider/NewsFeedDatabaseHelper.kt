/*
 * Creates and versions the local SQLite store for the news feed: feed items, their images,
 * comments and supporters. The image, comment and supporter tables refer to an item through an
 * integer item id column with no foreign key. Deleting an item therefore leaves its child rows in
 * place unless the caller removes them. Any version change drops all four tables and rebuilds them
 * empty.
 */
package com.selrobex.android.cores.core_provider

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

internal class NewsFeedDatabaseHelper(ctx: Context) :
    SQLiteOpenHelper(ctx, DATABASE_NAME, null, DATABASE_VERSION) {

    companion object {
        private const val DATABASE_NAME = "news_feed.db"
        private const val DATABASE_VERSION = 1
    }

    override fun onCreate(db: SQLiteDatabase) {
        // The server id is unique with REPLACE, so inserting an item whose server id is already
        // stored deletes the old row and inserts a new one. When an insert omits them, the
        // defaults set type to 0, comments allowed to 1 and supported to 0.
        db.execSQL(
            "CREATE TABLE " + ItemContract.tableName + " (" +
                    ItemContract.localIdColumn + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    ItemContract.serverIdColumn + " INTEGER," +
                    ItemContract.toItemIdColumn + " INTEGER," +
                    ItemContract.typeIdColumn + " INTEGER  DEFAULT 0," +
                    ItemContract.userIdColumn + " INTEGER," +
                    ItemContract.userNameColumn + " TEXT," +
                    ItemContract.userImageUrlColumn + " TEXT," +
                    ItemContract.progressColumn + " INTEGER," +
                    ItemContract.previousWeighInWeightKgColumn + " REAL," +
                    ItemContract.currentWeighInWeightKgColumn + " REAL," +
                    ItemContract.goalWeightKgColumn + " REAL," +
                    ItemContract.utcDateColumn + " TEXT," +
                    ItemContract.journalEntryTextColumn + " TEXT," +
                    ItemContract.commentCountColumn + " INTEGER," +
                    ItemContract.journalCommentsAllowedColumn + " INTEGER DEFAULT 1," +
                    ItemContract.supportCountColumn + " INTEGER," +
                    ItemContract.isSupportedColumn + " INTEGER DEFAULT 0," +
                    ItemContract.hashColumn + " TEXT," +
                    "UNIQUE (" + ItemContract.serverIdColumn + ") ON CONFLICT REPLACE)"
        )

        // Each image URL is stored once; inserting the same URL again replaces the earlier row,
        // including its item id.
        db.execSQL(
            "CREATE TABLE " + ImageContract.tableName + " (" +
                    ImageContract.localIdColumn + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    ImageContract.urlColumn + " TEXT," +
                    ImageContract.itemIdColumn + " INTEGER," +
                    "UNIQUE (" + ImageContract.urlColumn + ") ON CONFLICT REPLACE)"
        )

        // This table and the supporter table have no unique constraint, so inserting the same
        // comment twice stores two rows.
        db.execSQL(
            "CREATE TABLE " + NewsFeedCommentColumns.tableName + " (" +
                    NewsFeedCommentColumns.columnLocalId + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    NewsFeedCommentColumns.columnServerId + " INTEGER," +
                    NewsFeedCommentColumns.columnJournalEntryComment + " TEXT," +
                    NewsFeedCommentColumns.columnUtcDate + " TEXT," +
                    NewsFeedCommentColumns.columnUserId + " INTEGER," +
                    NewsFeedCommentColumns.columnUserName + " TEXT," +
                    NewsFeedCommentColumns.columnUserImageUrl + " TEXT," +
                    NewsFeedCommentColumns.columnItemId + " INTEGER)"
        )

        db.execSQL(
            "CREATE TABLE " + SupporterContract.tableName + " (" +
                    SupporterContract.localIdColumn + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    SupporterContract.utcDateColumn + " TEXT," +
                    SupporterContract.userIdColumn + " INTEGER," +
                    SupporterContract.userNameColumn + " TEXT," +
                    SupporterContract.userImageUrlColumn + " TEXT," +
                    SupporterContract.itemIdColumn + " INTEGER)"
        )
    }

    /**
     * Drops the four tables and recreates them with onCreate; with DATABASE_VERSION at 1, this
     * runs only after the version is raised.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS ${ItemContract.tableName}")
        db.execSQL("DROP TABLE IF EXISTS ${ImageContract.tableName}")
        db.execSQL("DROP TABLE IF EXISTS ${NewsFeedCommentColumns.tableName}")
        db.execSQL("DROP TABLE IF EXISTS ${SupporterContract.tableName}")
        onCreate(db)
    }
}
