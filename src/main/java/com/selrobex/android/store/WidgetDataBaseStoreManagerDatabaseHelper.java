/*
 * Opens the widget database under the name and version supplied by the owning
 * WidgetDataBaseStoreManager and asks it for the schema SQL. onCreate runs its create statement;
 * onUpgrade runs its drop statement and then onCreate.
 */
package com.selrobex.android.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.selrobex.android.util.Logger;

/**
 * Helps supporting and create internal necessary local storage resources.
 */
class WidgetDataBaseStoreManagerDatabaseHelper extends SQLiteOpenHelper {
	final WidgetDataBaseStoreManager storeManager;
	
	WidgetDataBaseStoreManagerDatabaseHelper(WidgetDataBaseStoreManager manager,
			Context context) {
		super(context, manager.getDbName(), null, manager.getDataBaseVersion());
		this.storeManager = manager;
	}

	/** {@inheritDoc} */
	@Override
	public void onCreate(SQLiteDatabase db) {
		boolean isDebugEnabled = Logger.isDebugEnabled();
		if (isDebugEnabled) { Logger.d(WidgetDataBaseStoreManager.LOG_TAG, "DA inside onCreate database " + db.getPath()); }
		db.execSQL(storeManager.getSqlCreateDb());		
	}

	/** {@inheritDoc} */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(WidgetDataBaseStoreManager.LOG_TAG, "DA inside onUpgrading database from version " + oldVersion + " to "
				+ newVersion + ", which will destroy all old data");
		// An upgrade discards every stored row before the table is rebuilt; nothing is migrated.
		db.execSQL(storeManager.getSqlDeleteDb());
		onCreate(db);
	}
}
