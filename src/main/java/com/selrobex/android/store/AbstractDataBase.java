/*
 * Base for SQLite stores. A subclass supplies the file name, the version and the create and drop
 * SQL. The inner SQLiteOpenHelper uses these to create the schema, or to rebuild it when the
 * version rises.
 */
package com.selrobex.android.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import junit.framework.Assert;

public abstract class AbstractDataBase {

	protected static final String LOG_TAG = "AbstractDataBase";

	protected DatabaseHelper _dbHelper;

	protected AbstractDataBase(Context ctx) {
		_dbHelper = new DatabaseHelper(ctx);
	}

	protected SQLiteDatabase getWritableDatabase() {
		Assert.assertNotNull("Database helper is not initialized", _dbHelper);
		return _dbHelper.getWritableDatabase();
	}

	protected SQLiteDatabase getReadableDatabase() {
		Assert.assertNotNull("Database helper is not initialized", _dbHelper);
		return _dbHelper.getReadableDatabase();
	}

	protected void close() {
		_dbHelper.close();
	}

	protected abstract int getDataBaseVersion();

	protected abstract String getDatabaseName();

	protected abstract String getSqlCreateDb();

	protected abstract String getSqlDeleteDb();

	private class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			// These abstract getters run inside the outer constructor, before any subclass
			// constructor body. Overrides must therefore return constants and not subclass
			// instance fields.
			super(context, AbstractDataBase.this.getDatabaseName(), null,
					AbstractDataBase.this.getDataBaseVersion());
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			Assert.assertNotNull(db);
			Log.d(LOG_TAG, "Create database " + db.getPath());
			db.execSQL(getSqlCreateDb());
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

			Log.w(LOG_TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion + ", which will destroy all old data");

			// A higher version drops the schema and recreates it, so existing rows are lost
			// instead of migrated.
			db.execSQL(getSqlDeleteDb());
			onCreate(db);
		}
	}
}
