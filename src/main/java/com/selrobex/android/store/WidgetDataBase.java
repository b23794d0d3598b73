/*
 * Stores one widget snapshot per date integer in a single fts3 virtual table and implements the
 * cache operations that CacheDataBaseStoreManager drives. Reads map cursor columns by position
 * onto WidgetData. Writes build ContentValues that leave out default values. Status updates can
 * target one date or all rows.
 */
package com.selrobex.android.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.selrobex.android.data.Weight;
import com.selrobex.android.data.WidgetData;
import com.selrobex.android.domain.CacheableDomainObject;

public class WidgetDataBase extends CacheDataBase {

	private final static String DB_NAME = "widget_cache.db";
	/**
	 * Raising this value makes the open helper drop and recreate the table on its next open, which
	 * discards all cached rows.
	 */
	private static int DB_VERSION = 1;
	private static final String DB_TABLE = "Widget";

	private static final String DB_ATTR_SESSION_ID = "sessionID";
	private static final String DB_ATTR_DATEINT = "dateint";
	private static final String DB_ATTR_ACTIVITY_KCAL = "activitykcal";
	private static final String DB_ATTR_FOOD_KCAL = "foodkcal";
	private static final String DB_ATTR_RDI = "rdi";
	private static final String DB_ATTR_CURRENT_WEIGHT_KG = "currentweightkg";
	private static final String DB_CURRENT_WEIGHT_DATEINT = "currentweightdateint";
	private static final String DB_ATTR_GOAL_WEIGHT_KG = "goalweightkg";
	private static final String DB_ATTR_STATUS = "status";
	private static final String DB_ATTR_WEIGHT_MEASURE = "weightMeasure";

	public WidgetDataBase(Context ctx) {
		super(ctx);
	}

	/* (non-Javadoc)
	 * @see com.selrobex.android.store.CacheDataBase#queryByDate(com.selrobex.android.domain.CacheableDomainObject)
	 */
	@Override
	public boolean queryByDate(CacheableDomainObject data) {
		// An exact match loads every column, including the date and both energy values.
		return query((WidgetData) data, DB_ATTR_DATEINT + "="
				+ data.getDateInt(), null, true);
	}

	/* (non-Javadoc)
	 * @see com.selrobex.android.store.CacheDataBase#queryByLastAvailable(com.selrobex.android.domain.CacheableDomainObject)
	 */
	@Override
	public boolean queryByLastAvailable(CacheableDomainObject data) {
		// Reads rows before the requested date, newest first. For a requested date of 105 with
		// rows at 101 and 103, the cursor starts at 103. The object keeps its own date and energy
		// values, because those belong to the requested day.
		return query((WidgetData) data, DB_ATTR_DATEINT + "<"
				+ data.getDateInt(), DB_ATTR_DATEINT + " DESC", false);
	}

	private boolean query(WidgetData data, String condition, String orderBy,
			boolean loadAll) {

		boolean isLoaded = false;
		Cursor c = null;
		try {
			// A null projection returns all columns in table order, which the fixed indexes below
			// rely on.
			c = getReadableDatabase().query(getTableName(), null, condition,
					null, null, null, orderBy);

			// Only the first row is read. With no row, the object is left untouched and false is
			// returned.
			if (c.moveToFirst()) {
				// Indexes 0 to 9 follow the column order in getSqlCreateCacheTable: session, date,
				// activity, food, rdi, current weight, its date, goal weight, status and measure.
				data.setSessionId(c.getString(0));
				if (loadAll) {
					data.setDateInt(c.getInt(1));
					data.setActivityEnergy(c.getDouble(2));
					data.setFoodEnergy(c.getDouble(3));
				}
				data.setRdi(c.getInt(4));
				data.setCurrentWeightKg(c.getDouble(5));
				data.setCurrentWeightDateInt(c.getInt(6));
				data.setGoalWeightKg(c.getDouble(7));
				data.setStatus(c.getInt(8));
				// The measure is stored as its enum ordinal, so reordering the WeightMeasure
				// constants changes how existing rows are read.
				data.setWeightMeasure(Weight.WeightMeasure.fromOrdinal(c.getInt(9)));

				isLoaded = true;
				// For the fallback query this logs the earlier row's date, not the requested one.
				Log.d("AbstractDataBase", "Data loaded for date " + c.getInt(1));
			}
		} catch (Exception e) {
			// An error reports not loaded. For an exact-date query, that sends the store manager
			// to its fallback query.
			Log.e("AbstractDataBase", "Error loading object: " + e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return isLoaded;
	}

	private ContentValues createContentValues(WidgetData data) {

		ContentValues content = new ContentValues();
		content.put(DB_ATTR_SESSION_ID, data.getSessionId());
		content.put(DB_ATTR_DATEINT, data.getDateInt());
		// Session, date and measure are always written. The other fields go through the helpers
		// below.
		content.put(DB_ATTR_WEIGHT_MEASURE, data.getWeightMeasure().ordinal());

		addDoubleContent(content, DB_ATTR_ACTIVITY_KCAL,
				data.getActivityKcal());
		addDoubleContent(content, DB_ATTR_FOOD_KCAL, data.getFoodKCal());
		addIntContent(content, DB_ATTR_RDI, data.getRdi());
		addDoubleContent(content, DB_ATTR_CURRENT_WEIGHT_KG,
				data.getCurrentWeightKg());
		addIntContent(content, DB_CURRENT_WEIGHT_DATEINT,
				data.getCurrentWeightDateInt());
		addDoubleContent(content, DB_ATTR_GOAL_WEIGHT_KG,
				data.getGoalWeightKg());
		addIntContent(content, DB_ATTR_STATUS, data.getStatus());

		return content;
	}

	private void addDoubleContent(ContentValues content, String attrName,
			double value) {
		// Values that WidgetData.isDefaultValue flags are left out. An insert then leaves that
		// column NULL, and an update keeps the column's previous value.
		if (!WidgetData.isDefaultValue(value)) {
			content.put(attrName, value);
		}
	}

	private void addIntContent(ContentValues content, String attrName,
			int value) {
		if (!WidgetData.isDefaultValue(value)) {
			content.put(attrName, value);
		}
	}

	/* (non-Javadoc)
	 * @see com.selrobex.android.store.CacheDataBase#insert(com.selrobex.android.domain.CacheableDomainObject)
	 */
	@Override
	public long insert(CacheableDomainObject data) throws Exception {
		Log.d("AbstractDataBase", "Insert record " + data.getDateInt());
		return getWritableDatabase().insert(getTableName(), null,
				createContentValues((WidgetData) data));
	}

	/* (non-Javadoc)
	 * @see com.selrobex.android.store.CacheDataBase#update(com.selrobex.android.domain.CacheableDomainObject)
	 */
	@Override
	public long update(CacheableDomainObject data) throws Exception {
		Log.d("AbstractDataBase", "Update record " + data.getDateInt());

		// Every row with this date is rewritten. The return value is the count of affected rows,
		// which the store manager only compares with -1.
		return getWritableDatabase().update(getTableName(),
				createContentValues((WidgetData) data),
				DB_ATTR_DATEINT + "=" + data.getDateInt(), null);
	}

	/* (non-Javadoc)
	 * @see com.selrobex.android.store.CacheDataBase#updateStatus(int, int)
	 */
	@Override
	public void updateStatus(int updateDateInt, int status) throws Exception {
		Log.d("AbstractDataBase", "Invalidate cache for date " + updateDateInt);

		ContentValues content = new ContentValues();
		content.put(DB_ATTR_STATUS, status);

		// -1 updates the status of all records
		String where = (updateDateInt != -1) ? DB_ATTR_DATEINT
				+ "=" + updateDateInt
				: null;
		// The affected-row count is discarded, so a date with no row changes nothing and raises no
		// error.
		getWritableDatabase().update(getTableName(), content, where, null);
	}

	/* (non-Javadoc)
	 * @see com.selrobex.android.store.CacheDataBase#isRecordExists(int)
	 */
	@Override
	public boolean isRecordExists(int dateInt) {
		SQLiteStatement statement = null;
		boolean isExist = false;
		try {
			String sql = String.format("SELECT COUNT(*) FROM %1$s WHERE %2$s = ?;",
					getTableName(), DB_ATTR_DATEINT);
			statement = getReadableDatabase().compileStatement(sql);
			statement.bindLong(1, dateInt);
			// Any error leaves false, which makes the store manager insert instead of update.
			isExist = (statement.simpleQueryForLong() > 0) ? true : false;
		} catch (Exception e) {
			Log.e("AbstractDataBase",
					"Error in isRecordExists(): " + e.getMessage());
		} finally {
			if (statement != null) {
				statement.close();
			}
		}

		Log.d("AbstractDataBase", "Record exist = " + isExist);
		return isExist;
	}

	private String getTableName() {
		return DB_TABLE;
	}

	/* (non-Javadoc)
	 * @see com.selrobex.android.store.AbstractDataBase#getDatabaseName()
	 */
	@Override
	protected String getDatabaseName() {
		return DB_NAME;
	}

	/* (non-Javadoc)
	 * @see com.selrobex.android.store.AbstractDataBase#getDataBaseVersion()
	 */
	@Override
	protected int getDataBaseVersion() {
		return DB_VERSION;
	}

	/* (non-Javadoc)
	 * @see com.selrobex.android.store.CacheDataBase#getSqlCreateCacheTable()
	 */
	@Override
	protected String getSqlCreateCacheTable() {

		// The column order here sets the cursor indexes used in query, so a new column must go at
		// the end or those indexes must change.
		String sql = "CREATE VIRTUAL TABLE " + getTableName()
				+ " USING fts3 (" + DB_ATTR_SESSION_ID + " TEXT, "
				+ DB_ATTR_DATEINT + " INTEGER, " + DB_ATTR_ACTIVITY_KCAL
				+ " DECIMAL(9, 3), " + DB_ATTR_FOOD_KCAL
				+ " DECIMAL(9, 3), " + DB_ATTR_RDI + " INTEGER, "
				+ DB_ATTR_CURRENT_WEIGHT_KG + " DECIMAL(9, 4), "
				+ DB_CURRENT_WEIGHT_DATEINT + " INTEGER, "
				+ DB_ATTR_GOAL_WEIGHT_KG + " DECIMAL(9, 4), "
				+ DB_ATTR_STATUS + " INTEGER, " + DB_ATTR_WEIGHT_MEASURE
				+ " INTEGER);";

		return sql;
	}

	/* (non-Javadoc)
	 * @see com.selrobex.android.store.CacheDataBase#getSqlDropCacheTable()
	 */
	@Override
	protected String getSqlDropCacheTable() {
		// onUpgrade runs this before recreating the table. IF EXISTS lets it run even when the
		// table is missing.
		return "DROP TABLE IF EXISTS " + getTableName();
	}

}
