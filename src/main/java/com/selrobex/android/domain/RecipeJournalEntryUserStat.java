/*
 * Keeps a local table of per-recipe, per-meal usage statistics (how often a recipe was logged for
 * a meal and its latest entry id) and serves them as ranked suggestions. sync replaces the whole
 * table with a list fetched through RecipeJournalEntryUserStatCollection once the cached copy has
 * timed out, updateDb bumps the row for a newly logged entry, and loadFromDb reads rows back
 * sorted by the order built in createOrderBy. The cache time stamp kept in SettingsManager ties
 * these together: sync only runs when isCacheTimeout allows it, and both sync and updateDb refresh
 * the stamp. Instances also travel between components as Parcelables and feed recipe display code
 * through IRecipeDisplayFacade.
 */
package com.selrobex.android.domain;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.selrobex.android.R;
import com.selrobex.android.SettingsManager;
import com.selrobex.android.data.BaseDomainObject;
import com.selrobex.android.data.BaseDomainObject.IRecipeDisplayFacade;
import com.selrobex.android.data.DomainObject;
import com.selrobex.android.data.ObjectTagMap;
import com.selrobex.android.data.ValueSetter;
import com.selrobex.android.domain.AbstractRecipe.RecipeSource;
import com.selrobex.android.domain.TemplateJournalEntry.JournalEntryFindType;
import com.selrobex.android.provider.RecipeJournalProviderContract;
import com.selrobex.android.util.Logger;
import com.selrobex.android.util.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;

/**
 * One row of the statistics table, uniquely identified by recipe and meal in updateDb, also used
 * as the element type of the remote list parsed by the nested collection.
 */
public class RecipeJournalEntryUserStat extends BaseDomainObject implements IRecipeDisplayFacade {
	private static final String LOG_TAG = "RecipeJournalEntryUserStat";

	protected String recipeManufacturerName;
	protected String recipeTitle;
	protected String portionDescription;
	protected long recipeID;
	protected long recipePortionID;
	/**
	 * Journal entry id of the most recent entry counted into this row; sorting on it descending
	 * gives "recent" order.
	 */
	protected long maxID;
	protected long id;
	/**
	 * Number of journal entries counted into this row; updateDb starts it at 1 and adds one per
	 * logged entry.
	 */
	protected int count;
	protected double portionAmount;
	protected double energyPerEntry;
	protected MealType meal = MealType.Breakfast;
	protected RecipeSource recipeSource = RecipeSource.All;

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public RecipeJournalEntryUserStat createFromParcel(Parcel in) {
            return new RecipeJournalEntryUserStat(in);
        }

        public RecipeJournalEntryUserStat[] newArray(int size) {
            return new RecipeJournalEntryUserStat[size];
        }
    };

    /**
     * Reads every column by name, so the cursor may come from a query with any projection that
     * contains all of them. The cursor must already be positioned on a row, and it is neither
     * moved nor closed here.
     */
    public static RecipeJournalEntryUserStat createFromCursor(Cursor c) {
    	RecipeJournalEntryUserStat retVal = new RecipeJournalEntryUserStat();
    	retVal.setId(c.getLong(c.getColumnIndex(RecipeJournalProviderContract.Table.UserStat.ID)));
    	retVal.setRecipeID(c.getLong(c.getColumnIndex(RecipeJournalProviderContract.Table.UserStat.RECIPE_ID)));
    	retVal.setRecipePortionID(c.getLong(c.getColumnIndex(RecipeJournalProviderContract.Table.UserStat.RECIPE_PORTION_ID)));
    	retVal.setPortionAmount(c.getDouble(c.getColumnIndex(RecipeJournalProviderContract.Table.UserStat.PORTION_AMOUNT)));
    	retVal.setPortionDescription(c.getString(c.getColumnIndex(RecipeJournalProviderContract.Table.UserStat.PORTION_DESCRIPTION)));
    	retVal.setMeal(MealType.fromOrdinal(c.getInt(c.getColumnIndex(RecipeJournalProviderContract.Table.UserStat.MEAL))));
    	retVal.setCount(c.getInt(c.getColumnIndex(RecipeJournalProviderContract.Table.UserStat.COUNT)));
    	retVal.setMaxID(c.getLong(c.getColumnIndex(RecipeJournalProviderContract.Table.UserStat.MAX_ID)));
    	retVal.setRecipeTitle(c.getString(c.getColumnIndex(RecipeJournalProviderContract.Table.UserStat.RECIPE_TITLE)));
    	retVal.setRecipeManufacturerName(c.getString(c.getColumnIndex(RecipeJournalProviderContract.Table.UserStat.RECIPE_MANUFACTURER_NAME)));
    	retVal.setRecipeSource(RecipeSource.fromOrdinal(c.getInt(c.getColumnIndex(RecipeJournalProviderContract.Table.UserStat.RECIPE_SOURCE))));
    	retVal.setEnergyPerEntry(c.getDouble(c.getColumnIndex(RecipeJournalProviderContract.Table.UserStat.ENERGY_PER_ENTRY)));
    	
    	return retVal;
    }
    
    /**
     * The returned string is passed as the sort order of a provider query and also carries the row
     * limit. For a specific meal with Recent it reads "CASE WHEN meal = n THEN 1 ELSE 2 END,
     * max_id DESC,count DESC LIMIT 80", with the actual column constants and the meal's ordinal in
     * place of n.
     */
    private static String createOrderBy(MealType mealType, JournalEntryFindType findType) {
    	StringBuffer retVal = new StringBuffer();
    	// We want to show all meals if specific meal type if All
    	if (mealType != MealType.All) {
	    	// We want to make first meal Type to the one User specified
	    	retVal.append("CASE WHEN ")
	    		.append(RecipeJournalProviderContract.Table.UserStat.MEAL)
	    		.append(" = ")
	    		.append(mealType.ordinal())
	    		.append(" THEN 1 ELSE 2 END, ");
    	}
    	// Recent orders by latest entry first, otherwise by count first
    	if (findType == JournalEntryFindType.Recent) {
    		retVal
    			.append(RecipeJournalProviderContract.Table.UserStat.MAX_ID)
    			.append(" DESC,")
    			.append(RecipeJournalProviderContract.Table.UserStat.COUNT)
    			.append(" DESC");
    	} else { // create most frequent
    		retVal
    			.append(RecipeJournalProviderContract.Table.UserStat.COUNT)
    			.append(" DESC,")
    			.append(RecipeJournalProviderContract.Table.UserStat.MAX_ID)
    			.append(" DESC");
    	}
    	// The limit of 80 is larger than the 20 unique recipes loadFromDb keeps, leaving room for
    	// rows that repeat a recipe under another meal.
    	retVal.append(" LIMIT ").append(80);
    	return retVal.toString();
    }

    /**
     * Returns whether the cache had timed out, which means a sync was attempted; it stays true
     * even if the fetch or batch failed and was only logged.
     */
    public static boolean sync(Context context) {
    	boolean cacheTimeout = isCacheTimeout(context);
    	if (cacheTimeout) {
    		try {
    			// First delete all existing entries
    			RecipeJournalEntryUserStat[] userStats = remoteSelect(context);
    			ContentProviderOperation deleteOperation = ContentProviderOperation
    			.newDelete(RecipeJournalProviderContract.Table.UserStat.CONTENT_URI)
    			.build();
    			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
    			operations.add(deleteOperation);
    			// Inserted rows carry no ID column, so the provider assigns new local ids. Only
    			// count, max id and the descriptive columns come from the server.
    			for (RecipeJournalEntryUserStat userStat : userStats) {
    				operations.add(
    						ContentProviderOperation.newInsert(RecipeJournalProviderContract.Table.UserStat.CONTENT_URI)
    						.withValues(userStat.asContentValues()).build());
    			}
    			ContentResolver resolver = context.getContentResolver();
    			// now we apply them all at once
    			resolver.applyBatch("com.selrobex.android.provider.RecipeJournalProvider", operations);
    			// Stamped only after the batch succeeds. A failure leaves the old stamp, so the
    			// next call tries again.
    			SettingsManager.setUserStatCacheTime(context, System.currentTimeMillis());
    		} catch (Exception e) {
    			Logger.e(LOG_TAG, "Error during UserStat sync", e);
    		}
    	}
    	return cacheTimeout;
    }
    
    /**
     * Counts one more use of the entry's recipe for the entry's meal. Syncing first matters
     * because a sync wipes the table, and running it afterwards would discard the increment just
     * written.
     */
    public static void updateDb(Context context, RecipeJournalEntry journalEntry) {
    	// before we do any update, we must sync db with remote
    	RecipeJournalEntryUserStat.sync(context);
    	// These values also overwrite the row's descriptive columns and max id with the new
    	// entry's, so the row always shows the latest portion and ranks as most recent.
    	ContentValues values = createUserStatContentValuesWithoutCount(journalEntry);
    	Cursor cursor = null;
    	try {
        	// We need to get item from the db that matches updated entry, and change it
    		cursor = context.getContentResolver().query(RecipeJournalProviderContract.Table.UserStat.CONTENT_URI,
    				null,
    				RecipeJournalProviderContract.Table.UserStat.RECIPE_ID + "=" + journalEntry.getRecipeID() + " AND " 
    					+ RecipeJournalProviderContract.Table.UserStat.MEAL + "=" + journalEntry.getMeal().ordinal(), 
    					null, null);
    		// Only the first matching row is used. Recipe id plus meal is treated as the row key,
    		// so at most one is expected.
    		if (cursor.moveToFirst()) {
    			RecipeJournalEntryUserStat userStat = createFromCursor(cursor);
    			// Example: a row with count 3 is written back with count 4, using the row's own id
    			// in the URI.
    			values.put(RecipeJournalProviderContract.Table.UserStat.COUNT, userStat.getCount() + 1);
    			// We want to make sure given update did not introduce new record
    			context.getContentResolver().update(RecipeJournalProviderContract.Table.UserStat.buildUri(String.valueOf(userStat.getId())), values, null, null);
    			
    		} else {
    			values.put(RecipeJournalProviderContract.Table.UserStat.COUNT, 1);
    			context.getContentResolver().insert(RecipeJournalProviderContract.Table.UserStat.CONTENT_URI, values);
    		}
    	} catch (Exception e) {
    		Logger.e(LOG_TAG, "Error updating UserStat", e);
    	} finally {
    		if (cursor != null && !cursor.isClosed())
    			cursor.close();
    	}
    	// make sure we set cache timeStamp properly
    	if (SettingsManager.getUserStatCacheTime(context) == 0)
    		SettingsManager.setUserStatCacheTime(context, System.currentTimeMillis());
    }
    
    /**
     * Returns at most 20 stats with distinct recipe ids, in the order given by createOrderBy.
     * Returns null when the table is empty or the query throws, so callers must handle null as
     * well as an array.
     */
    public static RecipeJournalEntryUserStat[] loadFromDb(Context context, MealType forMeal, JournalEntryFindType foodType) {
    	Cursor cursor = null;
    	try {
    		cursor = context.getContentResolver().query(
    				RecipeJournalProviderContract.Table.UserStat.CONTENT_URI,
    				null, null, null, 
    				createOrderBy(forMeal, foodType));
        	
        	if (cursor.moveToFirst()) {
        		// The table holds one row per recipe and meal, so a recipe can appear several
        		// times. Only its first, highest-ranked row is kept, which for a specific meal is
        		// the row for that meal if one exists.
        		HashSet<Long> fids = new HashSet<Long>();
        		ArrayList<RecipeJournalEntryUserStat> retVals = new ArrayList<RecipeJournalEntryUserStat>();
        		do {
        			RecipeJournalEntryUserStat userStat = createFromCursor(cursor);
        			Long fid = userStat.getRecipeID();
        			if (!fids.contains(fid)) {
        				fids.add(fid);
        				retVals.add(userStat);
        			}
        		} while (cursor.moveToNext() && retVals.size() < 20);
        		return (RecipeJournalEntryUserStat[]) retVals.toArray(new RecipeJournalEntryUserStat[retVals.size()]);
        	}
    	} catch (Exception e) {
    		return null;
    	} finally {
	    	if (cursor != null && !cursor.isClosed())
	    		cursor.close();
    	}
    	return null;
    }
    
    /**
     * The cache counts as timed out when nothing has been cached yet. When the configured period
     * is 0, a cache that already exists never times out.
     */
    private static boolean isCacheTimeout(Context context) {
    	long cacheTimeStamp = SettingsManager.getUserStatCacheTime(context);
    	long timeoutPeriod = PushSettings.get(context).getRecipeJournalEntryUserStatCacheTimeoutPeriod(); 
    	if (Logger.isDebugEnabled())
    		Logger.d(LOG_TAG, "-- User stat cache timeStamp = " + cacheTimeStamp + " timeoutPeriod = " + timeoutPeriod);
    	return 
    		cacheTimeStamp == 0 
    		? true // for first timeStamp when there is nothing cached we tick it as timeout
    		: timeoutPeriod == 0 // in next sync requests we depend on timeStamp cashed last time
    		  ? false // for instance when timeoutPeriod is 0 we always do not want to do sync 
    		  : Utils.isTimeout(cacheTimeStamp, timeoutPeriod); // otherwise check whether the period has elapsed
    }
    
    /**
     * COUNT is left out so updateDb can set it to either the incremented value or 1. MAX_ID is
     * filled from the entry id, title from the full description, and portion description from the
     * serving description.
     */
    private static ContentValues createUserStatContentValuesWithoutCount(RecipeJournalEntry journalEntry) {
    	ContentValues contentValues = new ContentValues();
    	contentValues.put(RecipeJournalProviderContract.Table.UserStat.RECIPE_ID, 
    			journalEntry.getRecipeID());
		contentValues.put(RecipeJournalProviderContract.Table.UserStat.RECIPE_PORTION_ID, 
				journalEntry.getRecipePortionID());
		contentValues.put(RecipeJournalProviderContract.Table.UserStat.PORTION_AMOUNT, 
				journalEntry.getPortionAmount());
		contentValues.put(RecipeJournalProviderContract.Table.UserStat.PORTION_DESCRIPTION, 
				journalEntry.getServingDescription());
		contentValues.put(RecipeJournalProviderContract.Table.UserStat.MEAL, 
				journalEntry.getMeal().ordinal());
		contentValues.put(RecipeJournalProviderContract.Table.UserStat.MAX_ID, 
				journalEntry.getEntryId());
		contentValues.put(RecipeJournalProviderContract.Table.UserStat.RECIPE_TITLE, 
				journalEntry.getFullDescription());
		contentValues.put(RecipeJournalProviderContract.Table.UserStat.RECIPE_MANUFACTURER_NAME, 
				journalEntry.getManufacturer());
		contentValues.put(RecipeJournalProviderContract.Table.UserStat.RECIPE_SOURCE, 
				journalEntry.getRecipeSource().ordinal());
		contentValues.put(RecipeJournalProviderContract.Table.UserStat.ENERGY_PER_ENTRY, 
				journalEntry.getEnergyPerEntry());
		return contentValues;
    }
    
    public RecipeJournalEntryUserStat() {
		super();
	}

	/**
	 * Fills the fields from the parcel in the exact order writeToParcel wrote them.
	 */
	public RecipeJournalEntryUserStat(Parcel in) {
		this();
		readFromParcel(in);
	}
    
	/**
	 * @return the id
	 */
	public long getId() {
		return id;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(long id) {
		this.id = id;
	}
	public String getRecipeManufacturerName() {
		return recipeManufacturerName;
	}
	public void setRecipeManufacturerName(String recipeManufacturerName) {
		this.recipeManufacturerName = recipeManufacturerName;
	}
	public String getRecipeTitle() {
		return recipeTitle;
	}
	public void setRecipeTitle(String recipeTitle) {
		this.recipeTitle = recipeTitle;
	}
	public String getPortionDescription() {
		return portionDescription;
	}
	public void setPortionDescription(String portionDescription) {
		this.portionDescription = portionDescription;
	}
	public long getRecipeID() {
		return recipeID;
	}
	public void setRecipeID(long recipeID) {
		this.recipeID = recipeID;
	}
	public long getRecipePortionID() {
		return recipePortionID;
	}
	public void setRecipePortionID(long recipePortionID) {
		this.recipePortionID = recipePortionID;
	}
	public long getMaxID() {
		return maxID;
	}
	public void setMaxID(long maxID) {
		this.maxID = maxID;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public double getPortionAmount() {
		return portionAmount;
	}
	public void setPortionAmount(double portionAmount) {
		this.portionAmount = portionAmount;
	}
	public MealType getMeal() {
		return meal;
	}
	public void setMeal(MealType meal) {
		this.meal = meal;
	}
	public double getEnergyPerEntry() {
		return energyPerEntry;
	}
	public void setEnergyPerEntry(double energy) {
		this.energyPerEntry = energy;
	}
	public RecipeSource getRecipeSource() {
		return recipeSource;
	}
	public void setRecipeSource(RecipeSource recipeSource) {
		this.recipeSource = recipeSource;
	}
	/**
	 * Holds every column except the local row id, so the values suit inserting a new row, as sync
	 * does.
	 */
	public ContentValues asContentValues() {
    	ContentValues contentValues = new ContentValues();
    	contentValues.put(RecipeJournalProviderContract.Table.UserStat.RECIPE_ID, recipeID);
		contentValues.put(RecipeJournalProviderContract.Table.UserStat.RECIPE_PORTION_ID, recipePortionID);
		contentValues.put(RecipeJournalProviderContract.Table.UserStat.PORTION_AMOUNT, portionAmount);
		contentValues.put(RecipeJournalProviderContract.Table.UserStat.PORTION_DESCRIPTION, portionDescription);
		contentValues.put(RecipeJournalProviderContract.Table.UserStat.MEAL, meal.ordinal());
		contentValues.put(RecipeJournalProviderContract.Table.UserStat.COUNT, count);
		contentValues.put(RecipeJournalProviderContract.Table.UserStat.MAX_ID, maxID);
		contentValues.put(RecipeJournalProviderContract.Table.UserStat.RECIPE_TITLE, recipeTitle);
		contentValues.put(RecipeJournalProviderContract.Table.UserStat.RECIPE_MANUFACTURER_NAME, recipeManufacturerName);
		contentValues.put(RecipeJournalProviderContract.Table.UserStat.RECIPE_SOURCE, recipeSource.ordinal());
		contentValues.put(RecipeJournalProviderContract.Table.UserStat.ENERGY_PER_ENTRY, energyPerEntry);
		return contentValues;
	}
	
    /**
     * Maps element names from the remote response to parsers for the matching fields. Numeric
     * values go through Long, Integer or Double parsing, so malformed text throws
     * NumberFormatException to the caller that populates the object.
     */
    protected void addValueSetters(HashMap setters) {
    	super.addValueSetters(setters);
    	setters.put("recipeID", new ValueSetter() {
    		public void setValue(String value) {
    			recipeID = Long.parseLong(value);
    		}
    	});
    	setters.put("recipePortionID", new ValueSetter() {
    		public void setValue(String value) {
    			recipePortionID = Long.parseLong(value);
    		}
    	});
    	setters.put("recipeSource", new ValueSetter() {
    		public void setValue(String value) {
    			recipeSource = RecipeSource.parse(value);
    		}
    	});
    	setters.put("portionAmount", new ValueSetter() {
    		public void setValue(String value) {
    			portionAmount = Double.parseDouble(value);
    		}
    	});
    	setters.put("meal", new ValueSetter() {
    		public void setValue(String value) {
    			meal = MealType.parse(value);
    		}
    	});
    	setters.put("portionDescription", new ValueSetter() {
    		public void setValue(String value) {
    			portionDescription = value;
    		}
    	});
    	setters.put("recipeTitle", new ValueSetter() {
    		public void setValue(String value) {
    			recipeTitle = value;
    		}
    	});
    	setters.put("recipeManufacturerName", new ValueSetter() {
    		public void setValue(String value) {
    			recipeManufacturerName = value;
    		}
    	});
    	setters.put("maxID", new ValueSetter() {
    		public void setValue(String value) {
    			maxID = Long.parseLong(value);
    		}
    	});
    	setters.put("count", new ValueSetter() {
    		public void setValue(String value) {
    			count = Integer.parseInt(value);
    		}
    	});
    	setters.put("energyPerEntry", new ValueSetter() {
    		public void setValue(String value) {
    			energyPerEntry = Double.parseDouble(value);
    		}
    	});
	}
    
	/**
	 * Only these eight fields cross a parcel. Id, count, maxID and meal are not carried, so a copy
	 * rebuilt from a parcel does not keep the sender's values for them.
	 */
	private void readFromParcel(Parcel in) {
		recipeID = in.readLong();
		recipeTitle = in.readString();
		recipeManufacturerName = in.readString();
		energyPerEntry = in.readDouble();
		portionDescription = in.readString();
		portionAmount = in.readDouble();
		recipeSource = RecipeSource.fromOrdinal(in.readInt());
		recipePortionID = in.readLong();
	}

	/**
	 * No file descriptors are written, so there are no special content flags.
	 */
	public int describeContents() {
		return 0;
	}

    /**
     * The write order must stay in step with readFromParcel, because Parcel values are read back
     * by position, not by name.
     */
    public void writeToParcel(Parcel parcel, int flags) {
    	parcel.writeLong(recipeID);
    	parcel.writeString(recipeTitle);
    	parcel.writeString(recipeManufacturerName);
    	parcel.writeDouble(energyPerEntry);
    	parcel.writeString(portionDescription);
    	parcel.writeDouble(portionAmount);
    	// The source is written as its ordinal and read back with fromOrdinal, so reordering
    	// RecipeSource constants would change how parcelled values decode.
    	parcel.writeInt(recipeSource.ordinal());
    	parcel.writeLong(recipePortionID);
    }
    
	/**
	 * Fetches the server copy of the statistics for sync. The collection parses each
	 * recipeJournalEntryUserStat element into an entry, and any error from populate propagates to
	 * sync's catch.
	 */
	private static RecipeJournalEntryUserStat[] remoteSelect(Context context) {
		RecipeJournalEntryUserStatCollection collection = new RecipeJournalEntryUserStatCollection();
		int methodName = R.string.rest_method_recipe_journal_entry_user_stat;
		String[][] params = new String[][] {
				{"fl", "3"}
		};
		collection.populate(context, methodName, params);
		return collection.getEntries();
	}
	
	/**
	 * For Facebook-sourced recipes with a non-empty manufacturer name, prefixes that name. For
	 * example, name "A" and title "Soup" give "A Soup"; otherwise the plain title is returned.
	 */
	public String getLongRecipeTitle() {
		if (this.getRecipeSource() == RecipeSource.Facebook) {
			String fbn = getRecipeManufacturerName();
			if (fbn != null && fbn.length() > 0) {
				StringBuilder sb = new StringBuilder();
				sb.append(fbn);
				sb.append(' ');
				sb.append(getRecipeTitle());
				return sb.toString();
			}
		}
		return getRecipeTitle();
	}
	
	/**
	 * Same condition as getLongRecipeTitle, but the name goes in parentheses after the title. For
	 * example, name "A" and title "Soup" give "Soup (A)".
	 */
	public String getFullRecipeName() {
		if (getRecipeSource() == RecipeSource.Facebook) {
			String fbn = getRecipeManufacturerName();
			if (fbn != null && fbn.length() > 0) {
				StringBuilder sb = new StringBuilder()
					.append(getRecipeTitle())
					.append(" (")
					.append(fbn)
					.append(")");
				return sb.toString();
			}
		}
		return getRecipeTitle();
	}

	// Overrides

	@Override
	protected void clear() {
		super.clear();
		// Ids and counts are reset to MIN_VALUE sentinels. Double.MIN_VALUE is the smallest
		// positive double, not a negative value, so a cleared portionAmount is non-zero.
		maxID = Long.MIN_VALUE;
		recipePortionID = Long.MIN_VALUE;
		recipeID = Long.MIN_VALUE;
		id = Long.MIN_VALUE;
		energyPerEntry = Double.MIN_VALUE;
		portionAmount = Double.MIN_VALUE;
		recipeManufacturerName = null;
		recipeTitle = null;
		portionDescription = null;
		meal = MealType.Breakfast;
		recipeSource = RecipeSource.All;
		count = Integer.MIN_VALUE;
	}

	@Override
	public String getDisplayCurrentPortionDescription(Context context) {
		return this.portionDescription;
	}

	@Override
	public double getDisplayCurrentPortionAmount() {
		return this.portionAmount;
	}

	@Override
	public double getDisplayCurrentPortionCalories() {
		// Divides the stored energy by the portion amount, with a zero guard. For example, energy
		// 300 with amount 2 gives 150, and an amount of 0 gives 0 instead of infinity.
		return this.portionAmount != 0 ? (energyPerEntry / portionAmount) : 0;
	}

	@Override
	public RecipeSource getDisplayRecipeSource() {
		return this.recipeSource;
	}

	@Override
	public long getDisplayRecipeID() {
		return this.recipeID;
	}

	@Override
	public String getDisplayManufacturerName() {
		return this.recipeManufacturerName;
	}

	@Override
	public String getDisplayTitle() {
		return this.recipeTitle;
	}

	@Override
	public long getDisplayCurrentPortionId() {
		return this.recipePortionID;
	}

	/**
	 * Collects the stat elements of a remote response. Each child element tagged
	 * recipeJournalEntryUserStat gets a fresh stat object appended to entries, and the parsing
	 * code then fills it.
	 */
	public static class RecipeJournalEntryUserStatCollection extends BaseDomainObject {

		/**
		 * Raw list filled by createObject. It holds only RecipeJournalEntryUserStat instances,
		 * which the cast in getEntries relies on.
		 */
		ArrayList entries = new ArrayList();
		
		public RecipeJournalEntryUserStatCollection() {
			super();
		}
		
		protected void addChildElementMapping(Collection mappingList) {
			super.addChildElementMapping(mappingList);
			mappingList.add(new ObjectTagMap() {
				
				@Override
				public void creationComplete(DomainObject newObject) {
				}
				
				@Override
				public DomainObject createObject() {
					DomainObject retVal = new RecipeJournalEntryUserStat();
					// The object is added before it is populated, so entries keeps creation order,
					// and a child whose parsing fails partway still stays in the list.
					entries.add(retVal);
					return retVal;
				}

				public DomainObject[] getWritableObjects(DomainObject parent) {
					return null;
				}
				
				@Override
				public String getTagName() {
					return "recipeJournalEntryUserStat";
				}
			});
		}
		
		@Override
		protected void clear() {
			super.clear();
			// Replaced with a new list rather than emptied, so an array already returned by
			// getEntries is unaffected.
			entries = new ArrayList();
		}

		public RecipeJournalEntryUserStat[] getEntries() {
			// Copies the list into a typed array and returns an empty array when no elements were
			// parsed, so sync's loop only issues the delete.
			return (RecipeJournalEntryUserStat[]) entries.toArray(new RecipeJournalEntryUserStat[entries.size()]);
		}
	}
}
