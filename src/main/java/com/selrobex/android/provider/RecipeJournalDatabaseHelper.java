/*
 * Creates and migrates the SQLite file behind the recipe journal. SQLiteOpenHelper calls onCreate
 * when the file has no schema yet, and onUpgrade when its stored version is below
 * DATABASE_VERSION. Every table and column name comes from the Day, Entry and UserStat contract
 * classes, so the schema built here matches the names used in queries. onUpgrade drops the three
 * tables and reruns onCreate, so any version change discards every stored row.
 */
package com.selrobex.android.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selrobex.android.util.Logger;

/**
 * Database helper for the recipe journal database.
 */
public class RecipeJournalDatabaseHelper extends SQLiteOpenHelper {

    private static final String LOG_TAG = "RecipeJournalDatabase";

    private static final String DATABASE_NAME = "recipe_journal.db";

    /**
     * Version handed to SQLiteOpenHelper. Raising it makes each existing database run onUpgrade
     * once on its next open, which wipes it. Editing a column constant in a contract class reaches
     * existing installs only if this number is raised too.
     */
    private static int DATABASE_VERSION = 2;


    public RecipeJournalDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Read once, so both log calls see the same setting and no message strings are built when
        // debug logging is off.
        boolean debugEnabled = Logger.isDebugEnabled();
        if(debugEnabled)
            Logger.d(LOG_TAG, "--------- Creating database " + DATABASE_NAME);
        // One row per day. The UNIQUE ON CONFLICT REPLACE clause on the date column means a second
        // insert with the same date value deletes the earlier row and keeps the new one, so
        // inserts behave as upserts keyed by date. guid is the only NOT NULL column here, and
        // is_stub is 0 when no value is given.
        db.execSQL("CREATE TABLE " + RecipeJournalProviderContract$Table$Day.TABLE_NAME + " ("
                + RecipeJournalProviderContract$Table$Day.DATE_INT + " INTEGER,"
                + RecipeJournalProviderContract$Table$Day.GUID + " TEXT NOT NULL,"
                + RecipeJournalProviderContract$Table$Day.SESSION_ID + " TEXT,"
                + RecipeJournalProviderContract$Table$Day.IS_STUB + " INTEGER  DEFAULT 0,"
                + RecipeJournalProviderContract$Table$Day.ENERGY + " REAL,"
                + RecipeJournalProviderContract$Table$Day.CARB + " REAL,"
                + RecipeJournalProviderContract$Table$Day.FAT + " REAL,"
                + RecipeJournalProviderContract$Table$Day.PROTEIN + " REAL,"
                + RecipeJournalProviderContract$Table$Day.RDI + " INTEGER,"

                + "UNIQUE (" + RecipeJournalProviderContract$Table$Day.DATE_INT + ") ON CONFLICT REPLACE)");
        
        // Entries are keyed by the autoincrement id column, which the contract names entry_id, and
        // both the date and the recipe id are required. The UNIQUE REPLACE clause on that id makes
        // an insert that supplies an existing id overwrite that row instead of failing.
        db.execSQL("CREATE TABLE " + RecipeJournalProviderContract$Table$Entry.TABLE_NAME + " ("
                + RecipeJournalProviderContract$Table$Entry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + RecipeJournalProviderContract$Table$Entry.ENTRY_ID + " INTEGER,"
                + RecipeJournalProviderContract$Table$Entry.DATE_INT + " INTEGER NOT NULL,"
                + RecipeJournalProviderContract$Table$Entry.RECIPE_ID + " INTEGER NOT NULL,"
                + RecipeJournalProviderContract$Table$Entry.MEAL + " INTEGER,"
                + RecipeJournalProviderContract$Table$Entry.NAME + " TEXT,"
                + RecipeJournalProviderContract$Table$Entry.DESCRIPTION + " TEXT,"
                + RecipeJournalProviderContract$Table$Entry.SOURCE + " INTEGER,"
                + RecipeJournalProviderContract$Table$Entry.CHOLESTEROL + " REAL,"
                + RecipeJournalProviderContract$Table$Entry.SODIUM + " REAL,"
                + RecipeJournalProviderContract$Table$Entry.FAT + " REAL,"
                + RecipeJournalProviderContract$Table$Entry.CARB + " REAL,"
                + RecipeJournalProviderContract$Table$Entry.FIBER + " REAL,"
                + RecipeJournalProviderContract$Table$Entry.SUGAR + " REAL,"
                + RecipeJournalProviderContract$Table$Entry.NETCARB + " REAL,"
                + RecipeJournalProviderContract$Table$Entry.PROTEIN + " REAL,"
                + RecipeJournalProviderContract$Table$Entry.ENERGY + " REAL,"
                + RecipeJournalProviderContract$Table$Entry.FLAG + " INTEGER,"
                + RecipeJournalProviderContract$Table$Entry.PORTION_ID + " INTEGER,"
                + RecipeJournalProviderContract$Table$Entry.PORTION_AMOUNT + " REAL,"
                + RecipeJournalProviderContract$Table$Entry.MANUFACTURER + " TEXT,"
                + RecipeJournalProviderContract$Table$Entry.SERVING_DESCRIPTION + " TEXT REFERENCES "+RecipeJournalProviderContract$Table$Day.TABLE_NAME+"("+RecipeJournalProviderContract$Table$Day.DATE_INT+"),"
                + RecipeJournalProviderContract$Table$Entry.SEARCH_EXPRESSION + " TEXT,"
                + RecipeJournalProviderContract$Table$Entry.SEARCH_PAGE_NO + " INTEGER,"
                + RecipeJournalProviderContract$Table$Entry.SEARCH_INDEX + " INTEGER,"
                
                + "UNIQUE (" + RecipeJournalProviderContract$Table$Entry._ID +  ") ON CONFLICT REPLACE)");
        
        
        // Per-recipe usage rows keyed by an autoincrement id, where only the recipe id is
        // required. As with entries, an insert that reuses an existing id replaces that row.
        db.execSQL("CREATE TABLE " + RecipeJournalProviderContract$Table$UserStat.TABLE_NAME + " ("
                + RecipeJournalProviderContract$Table$UserStat.ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + RecipeJournalProviderContract$Table$UserStat.RECIPE_ID + " INTEGER NOT NULL,"
                + RecipeJournalProviderContract$Table$UserStat.RECIPE_PORTION_ID + " INTEGER,"
                + RecipeJournalProviderContract$Table$UserStat.PORTION_AMOUNT + " REAL,"
                + RecipeJournalProviderContract$Table$UserStat.PORTION_DESCRIPTION + " TEXT,"
                + RecipeJournalProviderContract$Table$UserStat.MEAL + " TEXT,"
                + RecipeJournalProviderContract$Table$UserStat.COUNT + " INTEGER,"
                + RecipeJournalProviderContract$Table$UserStat.MAX_ID + " INTEGER,"
                + RecipeJournalProviderContract$Table$UserStat.RECIPE_TITLE + " TEXT,"
                + RecipeJournalProviderContract$Table$UserStat.RECIPE_MANUFACTURER_NAME + " TEXT,"
                + RecipeJournalProviderContract$Table$UserStat.RECIPE_SOURCE + " INTEGER,"
                + RecipeJournalProviderContract$Table$UserStat.ENERGY_PER_ENTRY + " REAL,"
                + "UNIQUE (" + RecipeJournalProviderContract$Table$UserStat.ID + ") ON CONFLICT REPLACE)");
        
        if(debugEnabled)
            Logger.d(LOG_TAG, "Database " + DATABASE_NAME + " was created");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if(Logger.isDebugEnabled())
            Logger.d(LOG_TAG, "-- Upgrade database from version " + oldVersion + " to "+ newVersion + ", which will destroy all old data");
        // IF EXISTS keeps each drop from failing when its table is absent, so the rebuild below is
        // still reached.
        db.execSQL("DROP TABLE IF EXISTS " + RecipeJournalProviderContract$Table$Day.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + RecipeJournalProviderContract$Table$Entry.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + RecipeJournalProviderContract$Table$UserStat.TABLE_NAME);
        
        // Rebuilding through onCreate gives the current schema whatever oldVersion the file had.
        // The two version numbers are only used in the log message.
        onCreate(db);
    }

}
