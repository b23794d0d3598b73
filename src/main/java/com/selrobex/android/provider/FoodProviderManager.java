/*
 * Wraps content-resolver calls to the food provider. It offers one synchronous autosuggest query,
 * which reads the first suggestion-text column into a string array, and fire-and-forget writes
 * that each run on a newly started thread. The writes send ContentValues through update on
 * dedicated provider URIs. Failures never reach the caller: a failed query returns the rows read
 * so far, and background errors are logged under LOG_TAG.
 */
package com.selrobex.android.provider;

import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;

/**
 * Provides easy access to searching operations on the {@link FoodProvider}.
 */
public class FoodProviderManager
{
    private static final String LOG_TAG = "FoodProviderManager";

    /**
     * Operation executed on a background thread with a context.
     */
    interface BackgroundOperation
    {
        void exec(Context context);
    }
    
    /**
     * Returns a list of auto suggestions based on the given userString.
     */
    public static String[] getAutoCompleteList(Context context, String userString)
    {
    	Cursor cursor = null;
    	ArrayList<String> list = new ArrayList<String>();
    	try
    	{
    	    ContentResolver cr = context.getContentResolver();        
    	    // The user string goes in as the only selection argument, with no selection clause, so
    	    // the provider decides how to match it.
    	    cursor = cr.query(FoodProvider.CONTENT_AUTOSUGGEST_URI, null, null, new String[] { userString }, null);        
    	    // moveToFirst is false on an empty cursor, so no matches yields an empty array rather
    	    // than null.
    	    if(cursor != null && cursor.moveToFirst())
    	    {
    	        do
    	        {
    	        	String tmp = cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1));
    	        	list.add(tmp);
    	        }
    	        while(cursor.moveToNext());
        	}
    	}
    	catch(Exception e) {}
    	finally
    	{
	    	// Closing in finally frees the cursor even when reading throws.
	    	if (cursor != null && !cursor.isClosed())
	    	{
	    		cursor.close();
	    	}
    	}
    	return list.toArray(new String[list.size()]);
    }
    
    /**
     * Lazy version, 5 for priority and null for other.
     */
    public static void lazySaveRecentQuery(Context context, final String suggest_text_1, final String suggest_text_2, final int type)
    {
        // Fills in PRIORITY_NORMAL as the priority and null for other.
        lazySaveRecentQuery(context, suggest_text_1, suggest_text_2, type, FoodSearchDatabase.PRIORITY_NORMAL, null);
    }
    
    /**
     * Lazy version, simply saves the current query in the background.
     */
    public static void lazySaveRecentQuery(final Context context, final String suggest_text_1, final String suggest_text_2, final int type, final int priority, final String other)
    {
    	runInBackground(context, new BackgroundOperation()
		{
			public void exec(Context context)
			{
				ContentValues values = new ContentValues();
				values.put(SearchManager.SUGGEST_COLUMN_TEXT_1, suggest_text_1);
				values.put(SearchManager.SUGGEST_COLUMN_TEXT_2, suggest_text_2);
				values.put(FoodSearchDatabase.KEY_TYPE, type);
				values.put(FoodSearchDatabase.KEY_PRIORITY, priority);
				values.put(FoodSearchDatabase.KEY_OTHER, other);
		        // The saved row is sent through update on the lazy-save URI, not insert.
		        context.getContentResolver().update(FoodProvider.CONTENT_LAZYSAVE_URI, values, null, null);
			}		
		});
    }
    
    public static void lazySaveRecentQuery(Context context, final String suggest_text_1, final String suggest_text_2, final int type, final String other)
    {
        lazySaveRecentQuery(context, suggest_text_1, suggest_text_2, type, FoodSearchDatabase.PRIORITY_NORMAL, other);
    }
    
    /**
     * Each call starts its own thread, so two queued operations have no guaranteed order; a touch
     * may run before an earlier save.
     */
    private static void runInBackground(final Context context, final BackgroundOperation op)
    {
		Thread t = new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					op.exec(context);
				}
				catch (Exception e)
				{
					// A failing provider call is logged here instead of leaving the thread through
					// an uncaught exception.
					Log.e(LOG_TAG, "Failed executing background op.", e);
				}
			}
		});
		t.start();
    }
    
    public static void touch(final Context context, final String key)
    {
		// Passing the application context means the thread does not hold on to the caller's
		// context.
		runInBackground(context.getApplicationContext(), new BackgroundOperation()
		{
			public void exec(Context context2)
			{
				ContentValues values = new ContentValues();
				values.put(SearchManager.SUGGEST_COLUMN_TEXT_1, key);
		        context2.getContentResolver().update(FoodProvider.CONTENT_TOUCH_URI, values, null, null);
			}
		});
    }
}
