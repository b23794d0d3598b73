package com.selrobex.android.provider;

import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.text.TextUtils;

import com.selrobex.android.domain.LocaleConfiguration;

import java.util.HashMap;

/**
 * Contains logic to return specific words from the food search dictionary, and
 * load the dictionary table when it needs to be created.
 * 
 * Additionally contains quickpick words (only the last chosen words within the
 * dictionary table).
 */
public class FoodSearchDatabase
{
	private static final String LOG_TAG = "FoodSearchDatabase";

	// The columns we'll include in our search suggestions. There are others
	// that are used to display a suggestion, but this is the bare minimum
	// set of columns used
	// to track user choices.
	//
	// Also see SearchManager.SUGGEST_COLUMN_TEXT_1 ("suggest_text_1")
	public static final String KEY_WORD = SearchManager.SUGGEST_COLUMN_TEXT_1;

	// Also see SearchManager.SUGGEST_COLUMN_TEXT_2 ("suggest_text_2")
	public static final String KEY_DEFINITION = SearchManager.SUGGEST_COLUMN_TEXT_2;

	public static final String KEY_ICON_1 = SearchManager.SUGGEST_COLUMN_ICON_1;

	/**
	 * The type of thing suggested. Can either be the suggested word (the user
	 * has used this word before), an alternate suggested word (similar to a
	 * word the user has used), or a category (this is an auto suggested
	 * category for browsing foods).
	 */
	public static final String KEY_TYPE = "type";

	/**
	 * Other data that might help explain what the suggestion actually is. This
	 * might help distinguish a suggestion from another.
	 */
	public static final String KEY_OTHER = "other";

	public static final String KEY_IS_VOLATILE = "isvolatile";
	public static final String KEY_LAST_CHOSEN_DATE = "lastchosen";

	public static final String KEY_PRIORITY = "priority";
	
	public static final String KEY_SEARCHPRIORITY = "searchpriority";

	public static final int PRIORITY_NORMAL = 5;

	public static final int TYPE_QUICKPICK_FOOD = 1;
	public static final int TYPE_QUICKPICK_MANUFACTURER = 2;
	public static final int TYPE_MANUFACTURER_TAG_PICK = 4;
	public static final int TYPE_FOOD_DETAILS = 8;
	public static final int TYPE_USER_EXPRESSION = 16;

	/**
	 * Prefix of the locale and market dependent database name.
	 */
	private static final String DATABASE_NAME_START = "foods";
	
	private static final String DATABASE_NAME_END = ".db"; 
	
	/**
	 * Locale and market dependent name variable.
	 * Used to detect country changes.
	 */
	private String mDatabaseName;

	public static final String FTS_VIRTUAL_TABLE = "FTSfood";

	private FoodSearchOpenHelper mDatabaseOpenHelper;

	/**
	 * When a projection map is set, SQLiteQueryBuilder rejects requested columns that are not in
	 * it. Every column a caller may ask for must be listed.
	 */
	private static final HashMap mColumnMap = buildColumnMap();

	/**
	 * Constructor
	 * 
	 * @param context
	 *            The Context within which to work, used to create the DB
	 */
	public FoodSearchDatabase(Context context)
	{
		// mDatabaseName stays null here, so isValid always returns false for a database built this
		// way.
		mDatabaseOpenHelper = new FoodSearchOpenHelper(context, DATABASE_NAME_START + DATABASE_NAME_END);
	}
	
	/**
	 * Constructor
	 * 
	 * @param context
	 *            The Context within which to work, used to create the DB
	 */
	public FoodSearchDatabase(Context context, LocaleConfiguration lc)
	{
		mDatabaseName = getDatabaseName(context, lc);
		mDatabaseOpenHelper = new FoodSearchOpenHelper(context, mDatabaseName);
	}

	/**
	 * Builds a map for all columns that may be requested, which will be given
	 * to the SQLiteQueryBuilder. This is a good way to define aliases for
	 * column names, but must include all columns, even if the value is the key.
	 * This allows the ContentProvider to request columns w/o the need to know
	 * real column names and create the alias itself.
	 */
	private static HashMap buildColumnMap()
	{
		HashMap result = new HashMap();
		result.put(KEY_WORD, KEY_WORD);
		result.put(KEY_DEFINITION, KEY_DEFINITION);
		result.put(KEY_ICON_1, KEY_ICON_1);
		// An FTS table has no declared id column. The rowid is aliased to the names the cursor
		// adapters and search framework expect.
		result.put("_id", "rowid AS " + "_id");
		result.put(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID, "rowid AS "
				+ SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID);
		result.put(SearchManager.SUGGEST_COLUMN_SHORTCUT_ID, "rowid AS "
				+ SearchManager.SUGGEST_COLUMN_SHORTCUT_ID);
		result.put(SearchManager.SUGGEST_COLUMN_INTENT_QUERY, KEY_WORD + " AS "
				+ SearchManager.SUGGEST_COLUMN_INTENT_QUERY);
		result.put(KEY_TYPE, KEY_TYPE);
		result.put(KEY_OTHER, KEY_OTHER);
		return result;
	}
	
	/**
	 * The parts are joined with no separator. For example, language "en" and market "US" give
	 * "foodsenUS.db".
	 */
	public static String getDatabaseName(Context context, LocaleConfiguration lc)
	{
		StringBuffer sb = new StringBuffer();
		sb.append(DATABASE_NAME_START);
		sb.append(lc.getLanguageCode());
		sb.append(lc.getMarketCode());
		sb.append(DATABASE_NAME_END);
		return sb.toString();
	}

	/**
	 * Returns the keyword column.
	 */
	public static String getKeyWord(Cursor cur)
	{
		int idx = cur.getColumnIndex(KEY_WORD);
		return idx < 0 ? null : cur.getString(idx);
	}

	/**
	 * Returns other column
	 */
	public static String getOther(Cursor cur)
	{
		int idx = cur.getColumnIndex(KEY_OTHER);
		return idx < 0 ? null : cur.getString(idx);
	}

	/**
	 * Returns type column.
	 */
	public static int getType(Cursor cur)
	{
		int idx = cur.getColumnIndex(KEY_TYPE);
		// Integer.MIN_VALUE marks a missing column and never collides with the TYPE_ flag values 1
		// to 16.
		return idx < 0 ? Integer.MIN_VALUE : cur.getInt(idx);
	}

	/**
	 * Defaults to 20 rows.
	 */
	private Cursor query(String selection, String[] selectionArgs,
			String[] columns)
	{
		return query(selection, selectionArgs, columns, null, "20");
	}

	/**
	 * Performs a database query.
	 * 
	 * @param current
	 *            original keyword
	 * @return
	 */
	private Cursor query(String selection, String[] selectionArgs,
			String[] columns, String current)
	{
		return query(selection, selectionArgs, columns, current, "20");
	}

	private Cursor query(String selection, String[] selectionArgs,
			String[] columns, String current, String limit)
	{
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables(FTS_VIRTUAL_TABLE);
		builder.setProjectionMap(mColumnMap);
		String defaultOrderBy;
		// With selection arguments and the default limit of 20, results use search ordering.
		// Otherwise they are ordered purely by recency.
		if(selectionArgs!=null && selectionArgs.length > 0 && "20".equals(limit))
		{
			// search query, order by:	priority, 
			//					searchpriority (quickpicks first, then manufacturer tag picks, then food details, anything else last),
			//					last chosen, 
			//					exact match first, 
			//					then keyword
			defaultOrderBy = KEY_PRIORITY + " DESC, "
			+ KEY_SEARCHPRIORITY + ", "
			+ KEY_LAST_CHOSEN_DATE + " DESC, "
			+ (TextUtils.isEmpty(current) ? "" : "CASE WHEN "+KEY_WORD+" = \"" + current.replace("\"", "\"\"") + "\" COLLATE NOCASE THEN 0 ELSE 1 END, ")
			+ KEY_WORD;
			
		}
		else
		{
			// history requests
			defaultOrderBy = KEY_LAST_CHOSEN_DATE + " DESC";
		}
		
		// Always appended. Rows never chosen (date 0) or below normal priority are never returned,
		// whatever the caller selects.
		String useSelection = (TextUtils.isEmpty(selection) ? "" : selection + " AND ")
				+ KEY_LAST_CHOSEN_DATE + " > 0 AND " + KEY_PRIORITY + " >= "
				+ FoodSearchDatabase.PRIORITY_NORMAL;
		
		Cursor retVal = builder.query(mDatabaseOpenHelper.getReadableDatabase(),
				columns, useSelection,
				selectionArgs, /* groupBy */null, /* having */null,
				defaultOrderBy, limit);
		
		if (retVal != null)
		{
			try
			{
				// An empty result is returned as null rather than as an empty cursor, and so is an
				// SQLiteException. Callers must check for null.
				if (!retVal.moveToFirst())
				{
					retVal.close();
					retVal = null;
				}
			}
			catch (SQLiteException e)
			{
				retVal.close();
				retVal = null;
			}
		}
		return retVal;
	}

	public void close()
	{
		if (mDatabaseOpenHelper != null) 
		{
			mDatabaseOpenHelper.close();
		}
	}

	public Cursor getUserHistory(String[] columns, int limit)
	{
		// An empty selection with null arguments gives the plain recency ordering.
		return query("", null, columns, null, String.valueOf(limit));
	}

	/**
	 * Returns user histories based on a given keyword
	 * 
	 * @param keyword
	 *            user text
	 */
	public Cursor getUserHistoryForKeyword(String keyword, String[] columns,
			int limit)
	{
		String selection = KEY_WORD + " MATCH ? ";
		// The trailing "*" makes this an FTS prefix query. "app" matches "apple" as well as "app".
		String[] selectionArgs = new String[] { keyword + "*" };
		return query(selection, selectionArgs, columns, keyword,
				String.valueOf(limit));
	}

	/**
	 * Returns a Cursor positioned at the word specified by rowId
	 * 
	 * @param rowId
	 *            id of word to retrieve
	 * @param columns
	 *            The columns to include, if null then all are included
	 * @return Cursor positioned to matching word, or null if not found.
	 */
	public Cursor getWord(String rowId, String[] columns)
	{
		String selection = "rowid = ?";
		String[] selectionArgs = new String[] { rowId };

		return query(selection, selectionArgs, columns);
	}

	/**
	 * Returns a Cursor over all words that match a given word
	 * 
	 * @param word
	 *            The word to search for.
	 * @param columns
	 *            The columns to include, if null then all are included.
	 * @return Cursor over all words that match, or null if none found.
	 */
	public Cursor getWordByKeyword(String word, String[] columns)
	{
		// Make exact matches for the whole word.
		String selection = KEY_WORD + " = ? COLLATE NOCASE";
		String[] selectionArgs = new String[] { word };

		return query(selection, selectionArgs, columns);
	}

	/**
	 * Returns a Cursor over all words that contain the given word
	 * 
	 * @param query
	 *            The word to search all words for
	 * @param columns
	 *            The columns to include, if null then all are included.
	 * @return Cursor over all words that contain the given word, or null none
	 *         found
	 */
	public Cursor getWordMatches(String query, String[] columns)
	{
		String selection = null;
		String[] selectionArgs = null;
		// A null or empty query adds no MATCH filter. Only the date and priority filter applies,
		// and the rows come back in recency order.
		if (!TextUtils.isEmpty(query))
		{
			// Use the prefix and append a modifier to include more similar
			// words.
			selection = KEY_WORD + " MATCH ?";
			selectionArgs = new String[] {query+"*"};
		}

		return query(selection, selectionArgs, columns, query);
	}
	

	/**
	 * Returns true if the argument is not null and maps to this database's name.
	 * @return
	 */
	public boolean isValid(Context context,	LocaleConfiguration lc)
	{
		// Detects a locale or market change. When the expected name differs, the caller needs a
		// new database for the new locale.
		boolean retVal = lc != null && getDatabaseName(context, lc).equals(mDatabaseName);
		return retVal;
	}
	
	public int lazySaveRecentQuery(String suggest_text_1, String suggest_text_2, int type, int priority, String other)
	{
		// Only PRIORITY_NORMAL is accepted. Any other level throws.
		if(priority != PRIORITY_NORMAL)
		{
			throw new UnsupportedOperationException("Priority level not supported: " + priority);
		}
		
		int retVal;
		// Touching first means a word already stored, matched case-insensitively, gets its date
		// refreshed instead of a second row. 0 means updated, 1 means inserted.
		if(mDatabaseOpenHelper.touch(suggest_text_1, priority) > 0)
		{
			retVal = 0;
		}
		else
		{
			mDatabaseOpenHelper.addRecent(suggest_text_1, suggest_text_2, type, priority, other);
			retVal = 1;
		}
		
		return retVal;
	}

	/**
	 * Updates the chosen date.
	 */
	public int touch(String text1)
	{
		return mDatabaseOpenHelper.touch(text1);
	}
}
