/*
 * Deletes rows from the events table of the analytics SQLite database whose category or label
 * contains a space. fixBadEvents does the work on a new background thread: it builds the helper,
 * opens the database file directly with openDataBase, deletes, and closes in a finally block. Any
 * exception along the way is ignored.
 */
package com.selrobex.android;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AnalyticsDBFix extends SQLiteOpenHelper {

	/**
	 * openDataBase builds the path as DB_PATH plus DB_NAME plus ".db", while the superclass
	 * receives DB_NAME without that suffix.
	 */
	private static String DB_PATH = "/data/data/com.selrobex.android/databases/";
	private static String DB_NAME = "google_analytics";

	private SQLiteDatabase myDataBase;

	/**
	 * Creates a helper for the analytics database.
	 * 
	 * @param context
	 */
	public AnalyticsDBFix(Context context) {
		super(context, DB_NAME, null, 1);
	}

	/**
	 * Open the database, so we can query it
	 */
	public void openDataBase() throws SQLException {
		// Open the database
		String myPath = DB_PATH + DB_NAME + ".db";
		// The file is opened directly rather than through getWritableDatabase, so onCreate and
		// onUpgrade never run and the file must already exist, or openDatabase throws.
		myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
	}

	@Override
	public synchronized void close() {
		// myDataBase stays null when openDataBase was never called or failed, so the check avoids
		// a NullPointerException before the superclass closes its own connection.
		if (myDataBase != null) {
			myDataBase.close();
		}
		super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	public int deleteBadEvents() {
		// Requires openDataBase first. Returns the number of rows removed. The pattern '% %'
		// matches any value with at least one space, e.g. "Main Menu" but not "MainMenu".
		return myDataBase.delete("events", "category LIKE '% %' OR label LIKE '% %'", null);
	}

	public static void fixBadEvents(final Context ctx) {
		new Thread(new Runnable() {
			public void run() {
				AnalyticsDBFix helper = null;
				try {
					helper = new AnalyticsDBFix(ctx);
					helper.openDataBase();
					helper.deleteBadEvents();
				}
				catch (Exception ex) {
					
				}
				finally {
					if (helper != null) {
						// close can itself throw; this inner catch keeps that from escaping the
						// thread.
						try { helper.close(); } catch (Exception ex) {}
					}
				}
			}
		}).start();
	}
}
