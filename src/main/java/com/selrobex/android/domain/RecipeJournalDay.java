/*
 * Models one journal day: a date key, a GUID, a session id, stub and empty flags, per-day energy
 * and macronutrient totals, an intake setting, and entries held both as a list and as an id-keyed
 * table. A day is built in one of three ways: from the local content provider (the day row, then
 * its entry rows), from a server response through the tag mappings and value setters registered
 * with BaseDomainObject, or as an empty stub. It is written back through asContentValues.
 * syncWithServer compares a local day with a freshly populated server day by GUID, then inserts or
 * updates the local row and resets entries when needed. syncResult adjusts the stored row after an
 * entry operation returns a new GUID.
 */
package com.selrobex.android.domain;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.selrobex.android.CounterApplication;
import com.selrobex.android.SettingsManager;
import com.selrobex.android.data.BaseDomainObject;
import com.selrobex.android.data.DomainObject;
import com.selrobex.android.data.ObjectTagMap;
import com.selrobex.android.data.ValueSetter;
import com.selrobex.android.provider.RecipeJournalProviderContract;
import com.selrobex.android.util.Logger;
import com.selrobex.android.util.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

public class RecipeJournalDay extends BaseDomainObject
{
	/**
	 * New days start with this GUID. hasEmptyGuid treats it, or null, as "no GUID", and syncResult
	 * inserts a missing row only when the previous GUID equals it.
	 */
	public static final String GUID_EMPTY = "00000000-0000-0000-0000-000000000000";
	
	/**
	 * Shared zero-length result for the entry getters, so callers never receive null.
	 */
	private static final RecipeJournalEntry[] NO_ENTRIES = new RecipeJournalEntry[0];
	
	private static final String LOG_TAG = "RecipeJournalDay";

	/**
	 * Key of the day: the provider builds the day URI from it, and entries are matched on the same
	 * column. asContentValues and syncWithServer reject zero.
	 */
	int dateInt;

	String guid = GUID_EMPTY;
	
	/**
	 * Written as the current application session id whenever a sync clears the stub flag.
	 */
	private String sessionId;
	public String getSessionId() {
		return sessionId;
	}
	
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
		}
	
	/**
	 * A null stored id never matches, because equalsIgnoreCase(null) is false, so such a day
	 * reports invalid.
	 */
	public boolean isSessionIdValid() {
		String sessionIdCurrent = CounterApplication.getSessionId();
		return sessionIdCurrent.equalsIgnoreCase(sessionId);
	}
	
	/**
	 * Stored as 1 or 0 in IS_STUB. It is set for placeholder days, and syncResult sets it when the
	 * stored GUID no longer matches.
	 */
	private boolean isStub = false;
	public boolean isStub() { return isStub; }
	public void setStub(boolean isStub) { this.isStub = isStub; }
	
	/**
	 * Only createEmptyDay sets this; syncWithServer uses it to choose an insert over an update.
	 */
	private boolean isEmpty = false;
	public boolean isEmpty() { return isEmpty; }
	
	/**
	 * Placeholder for a date with no stored row: stub and empty, with the GUID left at the empty
	 * constant and no intake or entries.
	 */
	public static RecipeJournalDay createEmptyDay(int dateInt) {
		RecipeJournalDay day = new RecipeJournalDay();
		day.dateInt = dateInt;
		day.setStub(true);
		day.isEmpty = true;
		return day;
	}
	
	/**
	 * Reads the row at the cursor's current position, so the caller must have moved onto a row
	 * first. The RDI column is wrapped in a new RecommendedDailyIntake; entries are not read here.
	 */
	public static RecipeJournalDay createFromCursor(Cursor cursor) {
		RecipeJournalDay day = new RecipeJournalDay();
		day.setDateInt(cursor.getInt(cursor.getColumnIndex(RecipeJournalProviderContract.Table.Day.DATE_INT)));
		day.setGuid(cursor.getString(cursor.getColumnIndex(RecipeJournalProviderContract.Table.Day.GUID)));
		day.setSessionId(cursor.getString(cursor.getColumnIndex(RecipeJournalProviderContract.Table.Day.SESSION_ID)));
		day.setStub(cursor.getInt(cursor.getColumnIndex(RecipeJournalProviderContract.Table.Day.IS_STUB)) != 0);
		day.setEnergyPerDay(cursor.getDouble(cursor.getColumnIndex(RecipeJournalProviderContract.Table.Day.ENERGY)));
		day.setCarbohydratePerDay(cursor.getDouble(cursor.getColumnIndex(RecipeJournalProviderContract.Table.Day.CARB)));
		day.setFatPerDay(cursor.getDouble(cursor.getColumnIndex(RecipeJournalProviderContract.Table.Day.FAT)));
		day.setProteinPerDay(cursor.getDouble(cursor.getColumnIndex(RecipeJournalProviderContract.Table.Day.PROTEIN)));
		RecommendedDailyIntake intake = new RecommendedDailyIntake();
		intake.setRdi(cursor.getInt(cursor.getColumnIndex(RecipeJournalProviderContract.Table.Day.RDI)));
		day.setIntake(intake);
		return day;
	}
	
	/**
	 * Runs two queries in order. The first reads the day row by URI and falls back to an empty
	 * stub day when no row exists. The second appends every entry row with the same dateInt via
	 * addEntry, in cursor order. Each cursor is closed in its own finally block before the
	 * variable is reused.
	 */
	public static RecipeJournalDay loadFromDb(Context context, int dateInt) {
		Cursor cursor = null;
		RecipeJournalDay day = null;
		
		boolean bIsTraceEnabled = Logger.isDebugEnabled();
		
		try {
			cursor = context.getContentResolver().query(RecipeJournalProviderContract.Table.Day.buildUri(dateInt), null, null, null, null);
			
			if (bIsTraceEnabled)
			{
				// Calling moveToFirst inside the log line does no harm, because the check below
				// calls it again and lands on the first row either way.
				Logger.d(LOG_TAG, "DA inside loadFromDb with value moveToFirst: " + (cursor != null  &&  cursor.moveToFirst()) + " , with date int value: " + dateInt);
				Logger.d(LOG_TAG, "DA inside loadFromDb with value URI: " + RecipeJournalProviderContract.Table.Day.buildUri(dateInt));
			}
			
			if (cursor != null  &&  cursor.moveToFirst()) {
				if (bIsTraceEnabled)
					Logger.d(LOG_TAG, "DA inside dayCursor is not null");
				
				day = RecipeJournalDay.createFromCursor(cursor);
			}
			else
			{
				if (bIsTraceEnabled)
					Logger.d(LOG_TAG, "DA inside dayCursor is null");
				
				day = RecipeJournalDay.createEmptyDay(dateInt);
			}
		}
		catch (Exception ex) {
			Logger.e(LOG_TAG, ex);
		}
		finally {
			if (cursor != null  &&  !cursor.isClosed())
				cursor.close();
		}
		
		try {
			// The selection embeds dateInt directly; it is an int, so no selection arguments are
			// needed.
			cursor = context.getContentResolver().query(RecipeJournalProviderContract.Table.Entry.CONTENT_URI,
				null,
				RecipeJournalProviderContract.Table.Entry.DATE_INT + "=" + dateInt,
				null,
				null);

			if (cursor != null  &&  cursor.moveToFirst()) {
				// do-while because moveToFirst already placed the cursor on the first row; a plain
				// while on moveToNext would skip that row.
				do {
					RecipeJournalEntry entry = RecipeJournalEntry.createFromCursor(cursor);
					day.addEntry(entry);
				} while (cursor.moveToNext());
			}
		}
		catch (Exception ex) {
			Logger.e(LOG_TAG, ex);
		}
		finally {
			if (cursor != null  &&  !cursor.isClosed())
				cursor.close();
		}
		
		if (bIsTraceEnabled)
		 {
			Logger.d(LOG_TAG, "DA task inside loadFromDb, inspecting values of day.hasPendingOrFailedEntries: " + day.hasPendingOrFailedEntries() 
					+ ", day.isStub: " + day.isStub()
					+ ", day.isSessionIdValid: " + day.isSessionIdValid()
					+ ", day sessionId: " + day.getSessionId());
		 }
		return day;
	}
	
	public static RecipeJournalDay populate(Context context, int columnsFlag) {
		// Sends no GUID parameter and a dateInt of zero.
		return populate(context, columnsFlag, null, 0);
	}

	/**
	 * Creates a fresh day and fills it through the inherited populate call. The fixed first
	 * name/value pair is always sent; the guid pair is added only when a non-empty GUID is given.
	 */
	public static RecipeJournalDay populate(Context context, int columnsFlag, String guid, int dateInt) {
		RecipeJournalDay day = new RecipeJournalDay();
		List<String[]> params = new ArrayList<String[]>();

		params.add(new String[] { "fl", "3" });
		
		if (!TextUtils.isEmpty(guid)) {
			params.add(new String[] { "guid", guid });
	    }

		day.populate(context, 
			2131559030, 
			params.toArray(new String[params.size()][2]),
			true,
			dateInt);
		
		return day;
	}
	
	private String printAmount(Context context, double amount, int decimals) {
		return Utils.printAmount(context, amount, decimals);
	}
	
	/**
	 * Reconciles the stored day after an entry operation. If a row exists and its GUID equals the
	 * previous GUID ignoring case, the row takes the current GUID, loses its stub flag and gets
	 * the current session. Otherwise the row is only marked stub. With no row, a row is inserted
	 * only when the previous GUID is the empty constant. Example: stored A, previous A, current B
	 * gives GUID B with IS_STUB 0; stored A, previous C gives IS_STUB 1. Exceptions are logged and
	 * swallowed.
	 */
	public static void syncResult(Context context, RecipeJournalEntryOperationResult result, int dateInt) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(RecipeJournalProviderContract.Table.Day.buildUri(dateInt), null, null, null, null);
			String previousGUID = result.getPreviousGUID();
			// If the stored day has the same GUID as the previous one, we update.
			if (cursor.moveToFirst()) {
				String dbGUID = cursor.getString(cursor.getColumnIndex(RecipeJournalProviderContract.Table.Day.GUID));
				ContentValues values = new ContentValues();
				if (dbGUID.equalsIgnoreCase(previousGUID)) {
					values.put(RecipeJournalProviderContract.Table.Day.GUID, result.getCurrentGUID()); // set new guid 
					values.put(RecipeJournalProviderContract.Table.Day.IS_STUB, 0);
					// Set session id
					values.put(RecipeJournalProviderContract.Table.Day.SESSION_ID, CounterApplication.getSessionId()); 
				}
				else {
					// If previous and last guids are different, mark day as stub 
					values.put(RecipeJournalProviderContract.Table.Day.IS_STUB, 1);
					values.put(RecipeJournalProviderContract.Table.Day.SESSION_ID, 0);
				}
				// Update day row 
				context.getContentResolver().update(RecipeJournalProviderContract.Table.Day.buildUri(dateInt), values, null, null);
			}
			else {
				// If there is no record for this day and the previous guid is empty, we create a record manually. 
				if (previousGUID != null  &&  previousGUID.equalsIgnoreCase(GUID_EMPTY)) {
					ContentValues values = new ContentValues();
					values.put(RecipeJournalProviderContract.Table.Day.DATE_INT, dateInt);
					values.put(RecipeJournalProviderContract.Table.Day.GUID, result.getCurrentGUID());
					values.put(RecipeJournalProviderContract.Table.Day.IS_STUB, 0);
					values.put(RecipeJournalProviderContract.Table.Day.SESSION_ID, CounterApplication.getSessionId());
					
					// Insert day into db 
					context.getContentResolver().insert(RecipeJournalProviderContract.Table.Day.CONTENT_URI, values);
				}
			}
		}
		catch(Exception e) {
			Logger.e(LOG_TAG, e);
		}
		finally {
			if ( cursor != null && !cursor.isClosed() )
				cursor.close();
		}
	}
	
	/**
	 * Does nothing and returns false while any local entry is pending or failed, so unsynced local
	 * edits are never overwritten. Otherwise it fetches the server day and inserts or updates the
	 * local row. It returns true only when entries were reset from the server day.
	 */
	public static boolean syncWithServer(Context context, RecipeJournalDay localDay) {
		boolean bNeedRefresh = false;
		boolean needEntrySync = false;
		ContentResolver resolver = context.getContentResolver();
		RecipeJournalDay serverDay = null;
		Uri dayUri = null;
		
		if (!localDay.hasPendingOrFailedEntries()) {
			int dateInt = localDay.getDateInt();
			if (dateInt == 0)
				throw new IllegalStateException("dateInt is 0");
			
			try {
				// When populate throws, the error is logged and false is returned, leaving the
				// local row untouched.
				serverDay = RecipeJournalDay.populate(context, SettingsManager.getJournalColumnsFlag(context), localDay.getGuid(), dateInt); //Get day data from server 
			}
			catch (Exception ex) {
				Logger.e(LOG_TAG, "Error during day sync with server", ex);
				return bNeedRefresh;
			}
			
			if (serverDay.getDateInt() == 0)
				throw new IllegalStateException("serverday is 0; dateInt is: " + dateInt);
			
			if (Logger.isDebugEnabled())
			 {
				Logger.d(LOG_TAG, "DA inside syncWithServer localDay and serverDay Guid: " + localDay.getGuid() + ", " + serverDay.getGuid() + " and dateInt: " + dateInt);
			 }
			 
			// An empty local day has no row yet, so the whole server day is inserted, stamped with
			// the current session and not stub.
			if (localDay.isEmpty()) { //Local day is empty, only insert new day
				dayUri = RecipeJournalProviderContract.Table.Day.CONTENT_URI;
				serverDay.setSessionId(CounterApplication.getSessionId());
				serverDay.setStub(false);
				resolver.insert(dayUri, serverDay.asContentValues()); //insert serverDay into local db
				needEntrySync = true;
			} 
			else {
				ContentValues values;
				// Matching GUIDs, including two empty ones, leave the totals and entries as
				// stored; only the stub flag and the session are refreshed.
				if (localDay.hasSameGuid(serverDay)) { //Server guid is the same with local day, only update is_stub and session id field
					dayUri = RecipeJournalProviderContract.Table.Day.buildUri(dateInt);
					values = new ContentValues();
					values.put(RecipeJournalProviderContract.Table.Day.IS_STUB, 0);
					values.put(RecipeJournalProviderContract.Table.Day.SESSION_ID, CounterApplication.getSessionId());
				} 
				else { // Local day differs from serverday, update guid, energy, gram metrics, is_stub and session id fields
					 dayUri = RecipeJournalProviderContract.Table.Day.buildUri(dateInt);
					 
					 serverDay.setSessionId(CounterApplication.getSessionId());
					 serverDay.setStub(false);

					 values = serverDay.asContentValues();
					 needEntrySync = true; // Guids changed, entries need to be reset from the server day.
				}
				// One update call serves both branches; dayUri is the same date URI in each.
				resolver.update(dayUri, values, null, null);
			}
			/* ------------------------------------------------------
			 * Entries are reset from the server day.
			 * ------------------------------------------------------ */
			if (needEntrySync) {
				// The server day carries the entries collected while it was populated.
				RecipeJournalEntry.resetEntries(context, serverDay);
				bNeedRefresh = true;
			}
		}
		return bNeedRefresh;
	}

	/**
	 * An intake tag replaces this day's intake. Each entry tag creates an entry stamped with this
	 * day's dateInt and adds it once the entry's own fields are read.
	 */
	@Override
	protected void addChildElementMapping(Collection out) {
		// The base mappings are kept, and these two are appended after them.
		super.addChildElementMapping(out);
		out.add(new ObjectTagMap() {
			@Override
			public String getTagName() {
				return "recommendeddailyintake";
			}

			@Override
			public DomainObject createObject() {
				final RecommendedDailyIntake intake = new RecommendedDailyIntake();
				setIntake(intake);
				return intake;
			}

			@Override
			public void creationComplete(DomainObject obj) {
			}

			@Override
			public DomainObject[] getWritableObjects(DomainObject obj) {
				return null;
			}
		});
		out.add(new ObjectTagMap() {
			@Override
			public String getTagName() {
				return "recipejournalentry";
			}

			@Override
			public DomainObject createObject() {
				RecipeJournalEntry entry = new RecipeJournalEntry();
				// The entry captures dateInt when it is created. The dateint value must therefore
				// be read before any entry tag, or entries carry the old date.
				entry.setDateInt(dateInt);
				return entry;
			}

			@Override
			public void creationComplete(DomainObject obj) {
				addEntry((RecipeJournalEntry) obj);
			}

			@Override
			public DomainObject[] getWritableObjects(DomainObject obj) {
				return null;
			}
		});
	}
	
	/**
	 * Both collections are created lazily. A duplicate id keeps both list items, but the table
	 * keeps only the later one, so findEntry returns the last one added.
	 */
	public void addEntry(RecipeJournalEntry value) {
		if (this.entries == null)
			this.entries = new ArrayList();
		this.entries.add(value);
		
		if (this.dictEntries == null)
			this.dictEntries = new Hashtable();
		this.dictEntries.put(value.getId(), value);
	}

	@Override
	protected void addValueSetters(HashMap out) {
		super.addValueSetters(out);

		// Setting dateint is what marks the populate as successful; a response without it fails
		// hasSuccessfullyPopulated. Non-numeric text throws NumberFormatException.
		out.put("dateint", new ValueSetter() {
			@Override
			public void setValue(String value) {
				dateInt = Integer.parseInt(value);
				hasDatePopulated = true;
			}
		});

		out.put("guid", new ValueSetter() { 
			@Override 
			public void setValue(String value) { 
			    guid = value; 
			} 
		}); 
		
		out.put("energyPerDay", new ValueSetter() {
			@Override
			public void setValue(String value) {
				energyPerDay = Double.parseDouble(value);
			}
		});

		out.put("fatPerDay", new ValueSetter() {
			@Override
			public void setValue(String value) {
				fatPerDay = Double.parseDouble(value);
			}
		});

		out.put("proteinPerDay", new ValueSetter() {
			@Override
			public void setValue(String value) {
				proteinPerDay = Double.parseDouble(value);
			}
		});

		out.put("carbohydratePerDay", new ValueSetter() {
			@Override
			public void setValue(String value) {
				carbohydratePerDay = Double.parseDouble(value);
			}
		});
	}
	
	/**
	 * Throws IllegalStateException for a zero date or an empty GUID. The RDI column is left out
	 * when there is no intake, so an update keeps the stored value.
	 */
	public ContentValues asContentValues() {
		if (dateInt == 0)
			throw new IllegalStateException("dateInt is 0");
		if (TextUtils.isEmpty(guid))
			throw new IllegalStateException("guid is empty");
			
		ContentValues values = new ContentValues();
		values.put(RecipeJournalProviderContract.Table.Day.DATE_INT, dateInt);
		values.put(RecipeJournalProviderContract.Table.Day.GUID, guid);
		values.put(RecipeJournalProviderContract.Table.Day.SESSION_ID, sessionId);
		values.put(RecipeJournalProviderContract.Table.Day.IS_STUB, isStub ? 1 : 0);
		values.put(RecipeJournalProviderContract.Table.Day.ENERGY, energyPerDay);
		values.put(RecipeJournalProviderContract.Table.Day.CARB, carbohydratePerDay);
		values.put(RecipeJournalProviderContract.Table.Day.FAT, fatPerDay);
		values.put(RecipeJournalProviderContract.Table.Day.PROTEIN, proteinPerDay);
		if (intake != null) { // intake can be null when created an empty day object
			values.put(RecipeJournalProviderContract.Table.Day.RDI, intake.getRdi());
		}
		return values;
	}
	
	/**
	 * Sums per-entry energy, then rounds it to zero decimals through Utils.round; with no entries
	 * the result is zero.
	 */
	public double calculateTotalEnergyKcal() {
		double totalEnergyKcal = 0.0;
		if(entries != null) {
			for(RecipeJournalEntry entry : (ArrayList<RecipeJournalEntry>) entries) {
				totalEnergyKcal += entry.getEnergyPerEntry();
			}
		}
		
		return Utils.round(totalEnergyKcal, 0);
	}

	@Override
	protected void clear() {
		super.clear();
		
		carbohydratePerDay = 0;
		proteinPerDay = 0;
		fatPerDay = 0;
		energyPerDay = 0;
		intake = null;
		entries = null;
		dictEntries = null;
		isKilojoules = null;
	}
	
	/**
	 * Only sees entries added through addEntry, since the id table is filled there; returns null
	 * before any entry is added.
	 */
	public RecipeJournalEntry findEntry(long id) {
		return dictEntries == null ? null : (RecipeJournalEntry) dictEntries.get(Long.valueOf(id));
	}

	public int getDateInt() {
		return dateInt;
	}

	double energyPerDay;
	
	public double getEnergyPerDay() {
		return energyPerDay;
	}
	
	/**
	 * Returns the stored value converted by EnergyMeasure.toKjs when the kilojoule setting is on,
	 * and unchanged otherwise.
	 */
	public double getEnergyPerDay(Context context) {
		final boolean kilojoules = isKilojoules(context);
		return kilojoules ? EnergyMeasure.toKjs(energyPerDay) : energyPerDay;
	}
	
	double carbohydratePerDay;
	double fatPerDay;
	double proteinPerDay;
	
	public RecipeJournalEntry[] getEntries() {
		// Returns a new array copied from the list, so changes to it do not affect the day.
		return entries == null ? NO_ENTRIES : (RecipeJournalEntry[]) entries.toArray(new RecipeJournalEntry[entries.size()]);
	}
	
	/**
	 * Keeps entries whose meal ordinal matches, in list order. The local list shadows the field
	 * and is allocated only on the first match; NO_ENTRIES is returned when nothing matches.
	 */
	public RecipeJournalEntry[] getEntries(MealType meal) {
		RecipeJournalEntry[] ret = NO_ENTRIES;
		if (entries != null) {
			final int mealOrdinal = meal.ordinal();
			ArrayList entries = null;
			for (RecipeJournalEntry entry : (ArrayList<RecipeJournalEntry>) this.entries) {
				if (entry.getMeal().ordinal() != mealOrdinal)
					continue;
					
				if (entries == null)
					entries = new ArrayList();
				entries.add(entry);
			}
			
			if (entries != null)
				ret = (RecipeJournalEntry[]) entries.toArray(new RecipeJournalEntry[entries.size()]);
		}
		return ret;
	}
	
	private ArrayList entries = null;
	
	public void setEntries(ArrayList entries) {
		this.entries = entries;
	}
	
	private Dictionary dictEntries = null;
	
	private RecommendedDailyIntake intake;
	
	public void setCarbohydratePerDay(double value) {
		carbohydratePerDay = value;
	}
	
	public void setDateInt(int value) {
		dateInt = value;
	}
	
	public void setEnergyPerDay(double value) {
		energyPerDay = value;
	}

	public void setFatPerDay(double value) {
		fatPerDay = value;
	}
	
	public void setGuid(String value) {
		guid = value;
	}
	
	public void setProteinPerDay(double value) {
		proteinPerDay = value;
	}
	
	public void setIntake(RecommendedDailyIntake value) {
		intake = value;
	}
	
	/**
	 * Adds up a caller-chosen per-entry value over a copy of the entries; the result is zero when
	 * there are none.
	 */
	public double getTotal(Context context, AbstractJournalEntry.EntryValue entryValue) {
		double sum = 0;
		for (RecipeJournalEntry entry: getEntries()){
        	sum += entryValue.get(entry, this, context);
        }
		return sum;
	}
	
	
	public double getTotalCalories(Context context, AbstractJournalEntry.EntryValue entryValue) {
		double sum = 0;
		for (RecipeJournalEntry entry: getEntries()){
        	sum += entryValue.getCalories(entry, this, context);
        }
		return sum;
	}
	
	private Boolean isKilojoules = null;
	
	/**
	 * The setting is read once and cached until clear(), so later changes to it go unseen until
	 * then.
	 */
	public boolean isKilojoules(Context context) {
		if (isKilojoules == null)
			isKilojoules = SettingsManager.isKilojoules(context);
		return isKilojoules;
	}
	
	boolean hasDatePopulated = false;
	
	@Override
	protected boolean hasSuccessfullyPopulated() {
		return hasDatePopulated;
	}
	
	/**
	 * Null or the empty constant both count as having no GUID.
	 */
	public boolean hasEmptyGuid() {
		return guid == null || GUID_EMPTY.equalsIgnoreCase(guid);
	}
	
	public boolean hasEntries() {
		return entries != null  &&  !entries.isEmpty();
	}
	
	public boolean hasPendingEntries() {
		if (entries != null) {
			for (Object entryObj: entries) {
				RecipeJournalEntry entry = (RecipeJournalEntry)entryObj;
				if (entry.getStateFlag() == RecipeJournalEntry.StateFlag.Pending)
					return true;
			}
		}
		return false;
	}

	public boolean hasPendingOrFailedEntries() {
		if (entries != null) {
			for (Object entryObj: entries) {
				RecipeJournalEntry entry = (RecipeJournalEntry)entryObj;
				if (entry.getStateFlag() == RecipeJournalEntry.StateFlag.Pending  ||  entry.getStateFlag() == RecipeJournalEntry.StateFlag.Failed)
					return true;
			}
		}
		return false;
		}

	/**
	 * Two days without a GUID match, whether null or the empty constant. Otherwise the GUIDs are
	 * compared ignoring case, so "abc" matches "ABC".
	 */
	public boolean hasSameGuid(RecipeJournalDay that) {
		if (hasEmptyGuid())
			return that.hasEmptyGuid();
		else 
			return guid.equalsIgnoreCase(that.guid);
	}
	/**
	 * Reports a difference for a null other day, a different entry count, an id missing from the
	 * other day's table, an entry-level difference, or a differing RDI. A missing intake counts as
	 * STANDARD_RDI, so no intake against an intake with STANDARD_RDI is not a difference.
	 */
	public boolean hasVisibleDifference(RecipeJournalDay that) {
		if (that == null)
			return true;
		
		int myEntryCount = entries == null ? 0 : entries.size();
		int thatEntryCount = that.entries == null ? 0 : that.entries.size();
		if (myEntryCount != thatEntryCount)
			return true;
		
		RecipeJournalEntry[] myEntries = getEntries();
		for (int i = 0; i < myEntries.length; ++i) {
			RecipeJournalEntry thatEntry = that.findEntry(myEntries[i].getId());
			if (thatEntry == null)
				return true;
			
			if (myEntries[i].hasVisibleDifference(thatEntry))
				return true;
		}
		
		int myRdi = intake == null ? RecommendedDailyIntake.STANDARD_RDI : intake.getRdi();
		RecommendedDailyIntake thatRdiContainer = that.getIntake();
		int thatRdi = thatRdiContainer == null ? RecommendedDailyIntake.STANDARD_RDI : thatRdiContainer.getRdi();
		return myRdi != thatRdi;
	}
	
	public String getGuid() {
	    return guid;
	}
	
	public RecommendedDailyIntake getIntake() {
	    return intake;
	}
}
