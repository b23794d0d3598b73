package com.selrobex.android.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.selrobex.android.domain.PushSettings;
import com.selrobex.android.util.Logger;

/**
 * This creates/opens the database. Will check the last clean date when opening.
 */
public class FoodSearchOpenHelper extends SQLiteOpenHelper
{

	/**
	 * Minimum number of hours between two cleanups of the database (see isOld).
	 */
	private static final int NUM_STALE_HOURS = 12;

	/**
	 * Milliseconds in an hour.
	 */
	public static long MILLISECS_PER_HOUR = PushSettings.MILLISECS_PER_HOUR;
	
	private static final String LOG_TAG = "FoodSearchOpenHelper";

	private static final int DATABASE_VERSION = 1;

	/**
	 * Static, so one cleanup timestamp is shared by every helper in the process, across all locale
	 * databases.
	 */
	private static long lastClean = Long.MIN_VALUE;

	private final Context mHelperContext;

	private SQLiteDatabase mDatabase;

	/* Note that FTS3 does not support column constraints and thus, you cannot
	 * declare a primary key. However, "rowid" is automatically used as a unique
	 * identifier, so when making requests, we will use "rowid" in place of
	 * "id".
	 */
	private static final String FTS_TABLE_CREATE = "CREATE VIRTUAL TABLE "
			+ FoodSearchDatabase.FTS_VIRTUAL_TABLE + " USING fts3 ("
			+ FoodSearchDatabase.KEY_WORD + " TEXT UNIQUE ON CONFLICT REPLACE, "
			+ FoodSearchDatabase.KEY_DEFINITION + ", "
			+ FoodSearchDatabase.KEY_ICON_1 + ", " + 
			FoodSearchDatabase.KEY_TYPE + 
				" INTEGER, " +

			FoodSearchDatabase.KEY_IS_VOLATILE +
			" INTEGER, " +
            
			FoodSearchDatabase.KEY_LAST_CHOSEN_DATE + 
				" LONG, " +

			FoodSearchDatabase.KEY_SEARCHPRIORITY +
				" INTEGER, " +

			FoodSearchDatabase.KEY_PRIORITY +
				" INTEGER, " +
								
			FoodSearchDatabase.KEY_OTHER + ");";

	FoodSearchOpenHelper(Context context, String name)
	{
		super(context, name, null, DATABASE_VERSION);
		mHelperContext = context;
	
		Log.d(LOG_TAG, "Database changed to " + name);
	}

	/**
	 * Add the given row to the database table.
	 * 
	 * @param word
	 *            The word for the dictionary entry
	 * @param description
	 *            The definition/description for the word
	 * @param icon1
	 *            Icon to be associated with the word
	 * @param isVolatile
	 *            Volatile entries are automatically populated with the current
	 *            time in milliseconds. This is later updated when calling touch()
	 */
	private void add(String word, String description, String icon1,
			int type, boolean isVolatile, int priority, String other)
	{
	
		ContentValues initialValues = new ContentValues();
		
		if (Logger.isDebugEnabled())
		{
			Logger.d(LOG_TAG, "add recent type value: " + type);
		}
		
		initialValues.put(FoodSearchDatabase.KEY_WORD, word);
		initialValues.put(FoodSearchDatabase.KEY_DEFINITION, description);
		initialValues.put(FoodSearchDatabase.KEY_ICON_1, icon1);
		initialValues.put(FoodSearchDatabase.KEY_TYPE, type);
		initialValues.put(FoodSearchDatabase.KEY_IS_VOLATILE, isVolatile ? 1 : 0);
		// Non-volatile rows get date 0. The query filter in FoodSearchDatabase requires a date
		// above 0, so such rows never appear in results.
		initialValues.put(FoodSearchDatabase.KEY_LAST_CHOSEN_DATE, isVolatile ? System.currentTimeMillis() : 0L);
		initialValues.put(FoodSearchDatabase.KEY_PRIORITY, priority);
		// The search priority is fixed at insert time from the type. touch never changes it.
		initialValues.put(FoodSearchDatabase.KEY_SEARCHPRIORITY, getSearchPriority(type));
		initialValues.put(FoodSearchDatabase.KEY_OTHER, other);

		SQLiteDatabase db = getDb();
		if (db != null && word != null)
			db.delete(FoodSearchDatabase.FTS_VIRTUAL_TABLE, FoodSearchDatabase.KEY_WORD + " = ?", new String[] { word });
		if (db != null)
			db.insert(FoodSearchDatabase.FTS_VIRTUAL_TABLE, null, initialValues);
	}

	/**
	 * Removes all non-quickpick rows other than the 200 most recently used ones.
	 * @see #NUM_STALE_HOURS
	 */
	private void clearOld(SQLiteDatabase db)
	{
		// A read-only handle cannot delete, so the cleanup waits for a later writable open.
		if (!isOld() || db.isReadOnly())
			return;

		// Set before the delete, so a failing delete is not retried until the stale window has
		// passed again.
		lastClean = System.currentTimeMillis();

		try
		{
			// Keeps the 200 most recent rows that are not quickpicks (search priority 1). LIMIT -1
			// OFFSET 200 selects every row after those 200. Quickpicks are never deleted here.
			int cleared = db.delete(
					FoodSearchDatabase.FTS_VIRTUAL_TABLE,
					"rowid IN (SELECT rowid FROM " + FoodSearchDatabase.FTS_VIRTUAL_TABLE
							+ " WHERE " + FoodSearchDatabase.KEY_SEARCHPRIORITY
							+ "<> " + 1
							+ " ORDER BY "
							+ FoodSearchDatabase.KEY_LAST_CHOSEN_DATE
							+ " DESC LIMIT -1 OFFSET " + 200 + ")", null);
			Log.i(LOG_TAG, "Cleared: " + cleared);
		}
		catch (Exception e)
		{
			Log.e(LOG_TAG, e.getMessage(), e);
		}
	}

	private SQLiteDatabase getDb()
	{
		SQLiteDatabase retVal;
		// mDatabase is only assigned in onCreate. Otherwise a writable handle is requested each
		// time. On failure null is returned, so add does nothing and touch reports 0.
		if (mDatabase == null || mDatabase.isReadOnly())
		{
			try
			{
				retVal = this.getWritableDatabase();
			}
			catch (Exception e)
			{
				retVal = null;
				Log.e(LOG_TAG, e.getMessage(), e);
			}
		}
		else
		{
			retVal = mDatabase;
		}
		return retVal;		
	}
	
	/**
	 * Returns a priority value of the searched type: 1 quickpick food or manufacturer, 2 manufacturer tag pick, 3 food details, 4 anything else
	 */
	private int getSearchPriority(int valueType)
	{
		// Lower values sort first, because search ordering uses this column ascending.
		int retVal;
		switch(valueType)
		{
			case FoodSearchDatabase.TYPE_FOOD_DETAILS:
				retVal = 3;
				break;
			case FoodSearchDatabase.TYPE_QUICKPICK_FOOD:
			case FoodSearchDatabase.TYPE_QUICKPICK_MANUFACTURER:
				retVal = 1;
				break; 
			case FoodSearchDatabase.TYPE_MANUFACTURER_TAG_PICK:
				retVal = 2;
				break;
			default:
			// Unknown types share the lowest rank, 4, with user expressions.
			case FoodSearchDatabase.TYPE_USER_EXPRESSION:
				retVal = 4;
				break;
		}
		
		return retVal;
	}

	/**
	 * True when no cleanup has run yet in this process.
	 */
	private static boolean isOld()
	{
		boolean retVal = true;
		if (lastClean != Long.MIN_VALUE)
		{
			long difference = System.currentTimeMillis() - lastClean;
			if (difference <= 0)
			{
				// The last clean lies in the future (e.g. the date settings
				// changed); keep the data and wait for the next clean.
				retVal = false;
			}
			else if ((int) ((double) difference / MILLISECS_PER_HOUR) < NUM_STALE_HOURS)
			{
				retVal = false;
			}
		}

		return retVal;
	}

	/**
	 * Add a recent search to the search list. Used by the UI to submit searches. No icon, volatile, chosen now.
	 */
	public void addRecent(String word, String description, int type, int priority,
			String other)
	{
		// Now choose so it will autopush to the front of the list.
		add(word, description, /* icon1 */null,
				type, true, priority, other);
	}

	public void addRecent(String word, String description, int type, String other)
	{
		addRecent(word, description, type, FoodSearchDatabase.PRIORITY_NORMAL, other);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// Kept so getDb can reuse the handle created here.
		mDatabase = db;
		mDatabase.execSQL(FTS_TABLE_CREATE);
	}

	@Override
	public void onOpen(SQLiteDatabase db)
	{
		super.onOpen(db);

		// Runs on every open, but isOld limits the actual delete to once per NUM_STALE_HOURS.
		clearOld(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		Log.w(LOG_TAG,
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");

		// All stored history is lost on a version change.
		db.execSQL("DROP TABLE IF EXISTS " + FoodSearchDatabase.FTS_VIRTUAL_TABLE);
		onCreate(db);
	}

	/**
	 * Update the chosen date field of a value currently in the database.
	 */
	public int touch(String word)
	{
		return touch(word, FoodSearchDatabase.PRIORITY_NORMAL);
	}
	
	/**
	 * Update the chosen date and priority fields of a value currently in the database.
	 * @param priority the priority to set
	 */
	public int touch(String word, int priority)
	{
		ContentValues values = new ContentValues();
		values.put(FoodSearchDatabase.KEY_LAST_CHOSEN_DATE, System.currentTimeMillis());
		values.put(FoodSearchDatabase.KEY_PRIORITY, priority);
		SQLiteDatabase db = getDb();
		int updateCount;
		if (db != null)
			updateCount = db.update(FoodSearchDatabase.FTS_VIRTUAL_TABLE, values,
					FoodSearchDatabase.KEY_WORD + " = ? COLLATE NOCASE",
					new String[] { word });
		else
			updateCount = 0;
		return updateCount;
	}
}
