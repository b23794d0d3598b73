/*
 * Models one day's water-intake journal record, which can be filled from a server action through
 * the base entity's populateFromServer, written to or removed from the local journal content
 * provider, or sent back to the server. The "consume" and "goal" field handlers registered here
 * are bound to this entry, and addParams supplies the same three values (consume, goal, type) when
 * the record is sent. State and type are kept as enums but stored as their integer codes. rowId
 * stays -1 until an insert succeeds, and deleteRow later targets that stored id. Every entry built
 * from a server response is marked TOTAL and LIVE with timestamp -1.
 */
package com.selrobex.android.domain;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.selrobex.android.R;
import com.selrobex.android.data.BaseEntity;
import com.selrobex.android.data.DataField;
import com.selrobex.android.data.DataRecord;
import com.selrobex.android.provider.JournalContract;

import java.util.Date;
import java.util.HashMap;

public class WaterJournalEntry extends BaseEntity {

	/**
	 * State codes are written to COLUMN_STATE; fromCode returns null for any code other than 1 or
	 * 2, so callers reading stored rows must handle null.
	 */
	public enum WaterEntryState
	{
		LIVE { public int getCode() { return 1; } },
		PENDING { public int getCode() { return 2; } }
		;
		public abstract int getCode();
		public static WaterEntryState fromCode(int c)
		{
			switch (c) {
			case 1:
				return LIVE;
			case 2:
				return PENDING;
			default:
				return null;
			}
		}
	}
	
	/**
	 * Type codes go to COLUMN_TYPE, while toString gives the lowercase name sent as the "type"
	 * parameter by createSaveRequest and addParams.
	 */
	public enum WaterEntryType
	{
		DELTA { public int getCode() { return 1; } 
					public String toString() { return "delta"; }},
		TOTAL { public int getCode() { return 2; } 
					public String toString() { return "total";} },
		GOAL { public int getCode() { return 3; } 
					public String toString() { return "goal"; } }
		;
		public abstract int getCode();
		
		public static WaterEntryType fromCode(int c)
		{
			switch (c) {
			case 1:
				return DELTA;
			case 2:
				return TOTAL;
			case 3:
				return GOAL;
			default:
				return null;
			}
		}
	}
	
	private int consumed;
	private long timestamp;
	private int goal;
	/**
	 * -1 means the entry has no stored row yet, so both ContentValues builders leave out the id
	 * column and the provider assigns one.
	 */
	private long rowId = -1;
	private WaterEntryState state;
	private WaterEntryType type;

	public WaterEntryType getType() {
		return type;
	}

	/**
	 * The timestamp is set at creation, but state and type stay null, so they must be set before
	 * toContentValues, saveToDay or insertForDate dereference them.
	 */
	public WaterJournalEntry () {
		super();
		this.stampNow();
	}
	
	public WaterJournalEntry(int consumed, WaterEntryState state, WaterEntryType type) {
		this.consumed = consumed;
		this.state = state;
		this.type = type;
		this.stampNow();
	}
	
	/**
	 * Sends a "get" action for the day. An exception is printed, and the entry is still returned
	 * with consumed and goal at 0, so isEmpty reports true for it.
	 */
	public static WaterJournalEntry fetchForDate(Context context, int dateInt)
	{		
		WaterJournalEntry entry = new WaterJournalEntry();

		try {
			entry.populateFromServer(context,
					R.string.path_water_tracker_action,
					new String[][] { 
					{"action", "get"},
					{"dateInt", String.valueOf(dateInt)}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		entry.setType(WaterEntryType.TOTAL);
		entry.setState(WaterEntryState.LIVE);
		// Replaces the creation time stamped by the constructor, so server-built entries carry -1
		// instead of a real time.
		entry.setTimestamp(-1);
		return entry;
	}
	
	private void stampNow() {
		timestamp = (new Date()).getTime();
	}
	
	public long getTimestamp()
	{
		return timestamp;
	}

	
	/**
	 * Builds one journal row for the given day. For example, consumed 250, goal 2000, LIVE and
	 * DELTA give consumed 250, goal 2000, state 1 and type 1, plus the id only once rowId is no
	 * longer -1.
	 */
	public ContentValues toContentValues(int dateInt) {
		ContentValues cv = new ContentValues();		
		if (rowId != -1) {
			cv.put(JournalContract.COLUMN_ID, rowId);
		}
		cv.put(JournalContract.COLUMN_CONSUMED, consumed);
		cv.put(JournalContract.COLUMN_TIMESTAMP, timestamp);
		cv.put(JournalContract.COLUMN_GOAL, goal);		
		cv.put(JournalContract.COLUMN_STATE, state.getCode());
		cv.put(JournalContract.COLUMN_TYPE, type.getCode());
		cv.put(JournalContract.COLUMN_DATE_INT, dateInt);
		return cv;
	}
	
	/**
	 * Same row layout as toContentValues, but the day value comes from the day object's getDate.
	 */
	public ContentValues toContentValuesForDay(WaterJournalDay waterJournalDay) {
		ContentValues cv = new ContentValues();		
		if (rowId != -1) {
			cv.put(JournalContract.COLUMN_ID, rowId);
		}
		cv.put(JournalContract.COLUMN_CONSUMED, consumed);
		cv.put(JournalContract.COLUMN_TIMESTAMP, timestamp);
		cv.put(JournalContract.COLUMN_GOAL, goal);		
		cv.put(JournalContract.COLUMN_STATE, state.getCode());
		cv.put(JournalContract.COLUMN_TYPE, type.getCode());
		cv.put(JournalContract.COLUMN_DATE_INT, waterJournalDay.getDate());
		return cv;
	}
	
	/**
	 * A null day is ignored. On insert, the new id is parsed from the returned Uri and kept. Any
	 * exception during insert or parsing is caught, and rowId keeps its previous value.
	 */
	public void saveToDay(Context context, WaterJournalDay waterJournalDay) {
		if (waterJournalDay == null)
			return;
		
		try {			
			ContentValues values = toContentValuesForDay(waterJournalDay);						
			Uri insert = context.getContentResolver().insert(JournalContract.CONTENT_URI, values);			
			long insertId = Long.parseLong(JournalContract.getEntryId(insert));
			setRowId(insertId);
		} catch (Exception e) {}
	}
	
	public void setState (WaterEntryState state) {
		this.state = state;
	}
	
	public void setType (WaterEntryType type) {
		this.type = type;
	}
	
	@Override
	protected void registerHandlers(
			HashMap<String, DataField> fieldHandlers) {
		super.registerHandlers(fieldHandlers);
		fieldHandlers.put("consume", new WaterConsumeHandler(this));
		fieldHandlers.put("goal", new WaterGoalHandler(this));
	}
	
	public int getConsumed() {		
		return this.consumed;
	}
	
	/**
	 * Sends this entry's consumed amount, type and goal with the day to the "savewater" action and
	 * returns a new entry filled from the response; this entry is not changed. There is no try
	 * block here, so any exception from populateFromServer reaches the caller, and getType must
	 * not be null.
	 */
	public WaterJournalEntry createSaveRequest(Context context, int dateInt) {
		WaterJournalEntry newEntry = new WaterJournalEntry();
		
		String login = String.valueOf(123);
				
		newEntry.populateFromServer(context,
					R.string.path_water_tracker_action,
					new String[][] { 
						{"action", "savewater"},
						{"consume", String.valueOf(this.getConsumed())},
						{ "type", getType().toString()},
						{"goal", String.valueOf(this.getGoal())},
						{"dateInt", String.valueOf(dateInt)},
						{"facebookUserId", login}
		});
		
		newEntry.setState(WaterEntryState.LIVE);
		newEntry.setType(WaterEntryType.TOTAL);
		newEntry.setTimestamp(-1);
		return newEntry;
	}
	


	public void setConsumed(int consumed) {		
		this.consumed = consumed;	
	}
	
	public void setTimestamp (long timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * Base parameters are added first, then consume, goal and type as strings; type must be
	 * non-null.
	 */
	@Override
	public void addParams(DataRecord dataRecord) {
		super.addParams(dataRecord);
		dataRecord.put("consume", String.valueOf(consumed));
		dataRecord.put("goal", String.valueOf(goal));
		dataRecord.put("type", String.valueOf(this.getType().toString()));
	}
	public int getGoal() {
		return goal;
	}
	
	public void setGoal(int goal) {
		this.goal = goal;
		
	}

	public void setRowId(long rowId) {
		this.rowId = rowId;
	}
	
	/**
	 * Same insert path as saveToDay, but takes the day as a plain dateInt.
	 */
	public void insertForDate(Context context, int dateInt) {
		try {
			ContentValues values = toContentValues(dateInt);			
			Uri insert = context.getContentResolver().insert(JournalContract.CONTENT_URI, values);			
			long insertId = Long.parseLong(JournalContract.getEntryId(insert));
			setRowId(insertId);			
		} catch (Exception e) {
		}
	}
	
	

	/**
	 * Parses a decimal and truncates toward zero, so "250.7" gives 250 and "-1.5" gives -1. Bad
	 * text throws NumberFormatException, and null throws NullPointerException.
	 */
	public void setConsumedFromString(String amount) {
		consumed = (int)Float.parseFloat(amount);
	}

	/**
	 * True only when both values are zero, as after a failed fetchForDate.
	 */
	public boolean isEmpty() {
		return (goal == 0 && consumed == 0);
	}

	public void setGoalFromString(String amount) {
		goal = (int)Float.parseFloat(amount);
	}

	/**
	 * A null state makes both isLive and isPending return false.
	 */
	public boolean isLive() {
		return WaterEntryState.LIVE.equals(state);
	}
	public boolean isPending() {
		return WaterEntryState.PENDING.equals(state);
	}

	/**
	 * The delete count is not checked, so true means only that no exception occurred, even when
	 * rowId is -1 or no row matched.
	 */
	public boolean deleteRow(Context context) {
		try {
			context.getContentResolver().delete(JournalContract.buildEntryUri(rowId), null, null);
			return true;
		}
		catch (Exception e) {
			return false;
		}
	}
	

	
}
