/*
 * Stores one WidgetData row per dateint in a SQLite fts3 virtual table, opened through
 * WidgetDataBaseStoreManagerDatabaseHelper, which calls back into getDbName, getDataBaseVersion
 * and getSqlCreateDb. save checks isRecordExists, then updates or inserts. load looks for the
 * exact date first and otherwise copies the newest earlier row, marking the object dirty. The
 * column constants serve both as ContentValues keys and in the table DDL, while query reads
 * columns by position, so the CREATE order must match those indexes. save, load and updateStatus
 * close the helper when done, and the next database request opens it again.
 */
package com.selrobex.android.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.selrobex.android.data.BaseDomainObject;
import com.selrobex.android.domain.Weight$WeightMeasure;
import com.selrobex.android.domain.WidgetData;
import com.selrobex.android.util.Logger;

public class WidgetDataBaseStoreManager implements StoreManager {

    protected final static String LOG_TAG = "DataBaseStoreManager";
    private final static String DB_NAME = "widget_cache.db";
    private final static String DB_TABLE = "Widget";    
    /**
     * Passed to the helper as the schema version; raising it makes the helper drop and recreate
     * the table, erasing stored rows.
     */
    private static int DB_VERSION = 1;
    
	/**
	 * Owns the database connection; close() releases it, and
	 * getReadableDatabase/getWritableDatabase open it again on demand.
	 */
	protected WidgetDataBaseStoreManagerDatabaseHelper dbHelper;
	
    private static final String DB_ATTR_SESSION_ID = "sessionID";       /* String */
    private static final String DB_ATTR_DATEINT = "dateint";  	        /* int */    
    private static final String DB_ATTR_ACTIVITY_KCAL = "activitykcal"; /* double */
    private static final String DB_ATTR_FOOD_KCAL = "foodkcal";         /* double */
    private static final String DB_ATTR_RDI = "rdi";                     /* int */   
    
    private static final String DB_ATTR_CURRENT_WEIGHT_KG = "currentweightkg";         /* double */
    private static final String DB_CURRENT_WEIGHT_DATEINT = "currentweightdateint";    /* int */
    private static final String DB_ATTR_GOAL_WEIGHT_KG = "goalweightkg";               /* double */
    private static final String DB_ATTR_STATUS = "status";               /* int */    
    private static final String DB_ATTR_WEIGHT_MEASURE = "weightMeasure"; 
    
    public WidgetDataBaseStoreManager(Context context) {
    	dbHelper = new WidgetDataBaseStoreManagerDatabaseHelper(this, context);
	}	
	
	/**
	 * Closes database connection
	 */
	protected void close()
	{
		dbHelper.close();
	}
	
	protected String getDbName() {
		return DB_NAME;
	}
	
	protected int getDataBaseVersion() {
		return DB_VERSION;
	}

	protected SQLiteDatabase getReadableDatabase() {
		return dbHelper.getReadableDatabase();
	}

	protected String getSqlCreateDb() {
		return getSqlCreateCacheTable();
	}

	protected String getSqlDeleteDb() {
		return getSqlDropCacheTable();
	}
	
	protected SQLiteDatabase getWritableDatabase() {
		return dbHelper.getWritableDatabase();
	}

	private String getTableName() {
		return DB_TABLE;
	}

	public long insert(WidgetData widgetData) {
		if (Logger.isDebugEnabled()) {
			Logger.d(LOG_TAG, "Insert record " + widgetData.getDateInt());
		}
		// Returns the new rowid, or -1 when SQLite rejects the row.
		return getWritableDatabase().insert(getTableName(), null, createContentValues(widgetData));
	}

	/**
	 * Builds one row from widgetData. sessionID, dateint and the weight measure ordinal are always
	 * written. Numeric fields holding WidgetData's default value are left out, so they stay NULL
	 * on insert and keep their stored value on update.
	 */
	private ContentValues createContentValues(WidgetData widgetData) {
		ContentValues v = new ContentValues();
		v.put(DB_ATTR_SESSION_ID, widgetData.getSessionId());
		v.put(DB_ATTR_DATEINT, widgetData.getDateInt());
		// Stored as the enum ordinal and read back with fromOrdinal, so reordering the enum
		// constants changes the meaning of existing rows.
		v.put(DB_ATTR_WEIGHT_MEASURE, widgetData.getWeightMeasure().ordinal());
		addDoubleContent(v, DB_ATTR_ACTIVITY_KCAL, widgetData.getActivityKcal());
		addDoubleContent(v, DB_ATTR_FOOD_KCAL, widgetData.getFoodKCal());
		addIntContent(v, DB_ATTR_RDI, widgetData.getRdi());
		
		addDoubleContent(v, DB_ATTR_CURRENT_WEIGHT_KG, widgetData.getCurrentWeightKg());
		addIntContent(v, DB_CURRENT_WEIGHT_DATEINT, widgetData.getCurrentWeightDateInt());
		addDoubleContent(v, DB_ATTR_GOAL_WEIGHT_KG, widgetData.getGoalWeightKg());
		
		addIntContent(v, DB_ATTR_STATUS, widgetData.getStatus());
		
		return v;
	}	
	
    private void addDoubleContent(ContentValues v, String columnName, double value) {
		if (!WidgetData.isDefaultValue(value)) {
			v.put(columnName, value); 
		}
    }
    
    private void addIntContent(ContentValues v, String columnName, int value) {
		if (!WidgetData.isDefaultValue(value)) {
			v.put(columnName, value); 
		}
    }	

	public long update(WidgetData widgetData) {
		if (Logger.isDebugEnabled()) {
			Logger.d(LOG_TAG, "Update record " + widgetData.getDateInt());
		}
		// Matches rows by dateint alone; the int is concatenated straight into a numeric
		// comparison. Returns the number of rows changed.
		return getWritableDatabase().update(getTableName(), createContentValues(widgetData), DB_ATTR_DATEINT + "=" + widgetData.getDateInt(), null);
	}

	/**
	 * Counts the rows for the bound date; any error is logged and reported as false, which makes
	 * save fall back to insert.
	 */
	public boolean isRecordExists(int dateInt) {
		boolean result = true;
		SQLiteStatement statement = null;
		try {
			String statementText =  String.format("SELECT COUNT(*) FROM %1$s WHERE %2$s = ?;", 
					getTableName(), DB_ATTR_DATEINT);

			statement = getReadableDatabase().compileStatement(statementText);
			statement.bindLong(1, dateInt);
			result = statement.simpleQueryForLong() > 0;
		} catch (Exception ex) {
			Log.e(LOG_TAG, "Error in isRecordExists(): " + ex.getMessage());
			result = false;
		}
		finally {
			if (null != statement)
				statement.close();
		}

		if (Logger.isDebugEnabled()) {
			Logger.d(LOG_TAG, "Record exist = " + result);
		}
		return result;
	}

	public boolean queryByDate(WidgetData widgetData) {
		// Exact match on the object's own date; every column, including the date and both
		// energies, is copied.
		String where = DB_ATTR_DATEINT + "=" + widgetData.getDateInt();
		return query(widgetData, where, null, true);
	}

	public boolean queryByLastAvailable(WidgetData widgetData) {
		// Newest row strictly before the object's date: with dateInt 5 and rows at 2 and 4, row 4
		// is chosen. Passing hasDate false keeps the object's date and energy values, so only
		// session, rdi, weights, status and measure come from the earlier row.
		String where = DB_ATTR_DATEINT + "<" + widgetData.getDateInt(); // Before date <
		String orderBy = DB_ATTR_DATEINT + " DESC";
		return query(widgetData, where, orderBy, false);
	}	
	
	private boolean query(WidgetData widgetData, String where, String orderBy, boolean hasDate) {
		Cursor cursor = null;
		boolean found;
		try {
			// A null projection returns every column in CREATE order, and the fixed indexes below
			// rely on it: 0 sessionID, 1 dateint, 2 activitykcal, 3 foodkcal, 4 rdi, 5
			// currentweightkg, 6 currentweightdateint, 7 goalweightkg, 8 status, 9 weightMeasure.
			cursor = getReadableDatabase().query(getTableName(), null, where, null, null, null, orderBy);
			// Only the first row is used; for queryByLastAvailable, the DESC order makes it the
			// latest earlier date.
			if (cursor.moveToFirst()) {
				widgetData.setSessionId(cursor.getString(0));
				if (hasDate) {
					widgetData.setDateInt(cursor.getInt(1));	
					widgetData.setActivityEnergy(cursor.getDouble(2));
					widgetData.setFoodEnergy(cursor.getDouble(3));
				}
				widgetData.setRdi(cursor.getInt(4)); 
				widgetData.setCurrentWeightKg(cursor.getDouble(5));
				widgetData.setCurrentWeightDateInt(cursor.getInt(6));
				widgetData.setGoalWeightKg(cursor.getDouble(7));
				
				widgetData.setStatus(cursor.getInt(8));
				widgetData.setWeightMeasure(Weight$WeightMeasure.fromOrdinal(cursor.getInt(9)));
			
				found = true;
				if (Logger.isDebugEnabled()) {
					Logger.d(LOG_TAG, "Data loaded for date " + cursor.getInt(1));
				}
			}
			else {
				found = false;	
			}			
		} catch (Exception ex) {
			Log.e(LOG_TAG, "Error loading object: " + ex.getMessage());
			found = false;
		} 
		finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return found;
	}

	/**
	 * Upsert keyed by dateint. insert reports failure as -1, while update returns a row count, so
	 * any update that completes counts as success. The connection is closed in every case.
	 */
	private boolean save(WidgetData widgetData) {
		if (Logger.isDebugEnabled()) {
			Logger.d(LOG_TAG, "Start to save record");
		}
		long result = -1;
		try {
			if (isRecordExists(widgetData.getDateInt())) {
				result = update(widgetData);
			} else {
				result = insert(widgetData);
			}
		} catch (Exception ex) {
			Log.e(LOG_TAG, "Error saving object: " + ex.getMessage());
		}
		finally {
			close();
		}
		return result != -1;
	}
	
	public void updateStatus(int dateInt, int status) {
		try {	
			ContentValues cv = new ContentValues();
			cv.put(DB_ATTR_STATUS, status);
			// -1 updates every record
			String where = (dateInt != -1) ? DB_ATTR_DATEINT + "=" + dateInt : null; 
			getWritableDatabase().update(getTableName(), cv, where, null);
		} catch (Exception ex) {
			Log.e(LOG_TAG, "Error updating status: " + ex.getMessage());
		}
		finally {
			close();
		}
	}	

	protected String getSqlCreateCacheTable() {
		// The declared column order here fixes the cursor indexes read in query.
		return "CREATE VIRTUAL TABLE "
		+ getTableName()
		+ " USING fts3 ("
		+ DB_ATTR_SESSION_ID + " TEXT, " /* String */
		+ DB_ATTR_DATEINT + " INTEGER, " /* int */
		+ DB_ATTR_ACTIVITY_KCAL + " DECIMAL(9, 3), "
		+ DB_ATTR_FOOD_KCAL + " DECIMAL(9, 3), "
		+ DB_ATTR_RDI + " INTEGER, "
		+ DB_ATTR_CURRENT_WEIGHT_KG + " DECIMAL(9, 4), "
		+ DB_CURRENT_WEIGHT_DATEINT + " INTEGER, "
		+ DB_ATTR_GOAL_WEIGHT_KG + " DECIMAL(9, 4), "
		+ DB_ATTR_STATUS + " INTEGER, " 
		+ DB_ATTR_WEIGHT_MEASURE + " INTEGER"
		+ ");";
	}
	
	protected String getSqlDropCacheTable() {
		return "DROP TABLE IF EXISTS " + getTableName();
	}	
	
	@Override
	public boolean load(BaseDomainObject object) {
		// Casts without a check, so passing a different BaseDomainObject subtype throws
		// ClassCastException to the caller.
		return load((WidgetData)object);
	}
	
	@Override
	public boolean save(BaseDomainObject widgetData) {
		return save((WidgetData)widgetData);
	}

	@Override
	public boolean isStoreExist() { 
		// Always true, because the helper creates the table when the database is first opened.
		return true;
	}
	
	private boolean load(WidgetData widgetData) {
		if (Logger.isDebugEnabled()) {
			Logger.d(LOG_TAG, "DA inside load with dateInt: " + widgetData.getDateInt());
		}
 		
		boolean result;
		// first see if a record exists for the date
		result = queryByDate(widgetData); 
		
		// otherwise fall back to the latest record before the date
		if (result) {
			// A same-day row with an invalid session is still returned but marked dirty; a
			// fallback row is always marked dirty because it belongs to an earlier date.
			if (!widgetData.isValidSession()) {
				widgetData.setStatusDirty();
			}
		} else { 
			result = queryByLastAvailable(widgetData);
			if (result) {
				widgetData.setStatusDirty();
			}
		}

		close();
		return result;
	}
	
	@Override
	public boolean delete() {
		// Returns true without removing any rows.
		return true;
	}	
	
}
