package com.selrobex.android.domain;

import android.content.Context;
import android.text.TextUtils;

import com.selrobex.android.R;
import com.selrobex.android.data.AbstractAsyncDomainObject;
import com.selrobex.android.data.DomainObject;
import com.selrobex.android.data.ObjectTagMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Locale;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * The Class ActivityTypeCollection.
 */
public class ActivityTypeCollection extends AbstractAsyncDomainObject {
	/**
	 * The Constant LOG_TAG.
	 */
	private static final String LOG_TAG = ActivityTypeCollection.class.getSimpleName();
	
	/**
	 * Shared facade behind the static getInstance, instantiate and isValid methods.
	 */
	private static AsyncFacade facade = new ActivityTypeCollectionFacade();

    /**
     * The entries.
     */
    ArrayList<ActivityType> entries;
    
    private ArrayList<ActivityType> sortedEntries;
    
    /**
     * The dummytype.
     */
    ActivityType dummyType = new ActivityType();

    /**
     * Builds the name-ordered copy once and reuses it on later calls. Types with equal names
     * collapse to one entry, because the TreeSet treats a comparator result of zero as a
     * duplicate. Leaves sortedEntries null while entries is null.
     */
    private void ensureSortedEntriesListPopulated() {
    	if (entries == null) return;
    	if (sortedEntries == null) {    	
    		SortedSet<ActivityType> sorted = new TreeSet<ActivityType>(new Comparator<ActivityType>(){
    			@Override
    			public int compare(ActivityType object1, ActivityType object2) {
    				// Ordinal String comparison, so names starting with uppercase letters sort
    				// before lowercase ones.
    				return object1.getName().compareTo(object2.getName());
    			}        		
    		});
    		sorted.addAll(entries);    	
    		sortedEntries = new ArrayList<ActivityType>(sorted);
    	}
    	
    }

    /**
	 * Gets the activity type.
	 *
	 * @param context the context
	 * @param activityId the activity id
	 * @return the activity type
	 */
	public static synchronized ActivityType getActivityType(Context context, long activityId) {
		// Scans by id in parse order. Returns null when the collection holds no entries or no id
		// matches.
		ActivityTypeCollection col = ActivityTypeCollection.getInstance(context);
		ActivityType types[] = col.getActivityTypes();
		if (types != null) {
			for (ActivityType t : types) {
				if (t.getId() == activityId) {
					return t;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Gets the single instance of ActivityTypeCollection.
	 *
	 * @param context the context
	 * @return single instance of ActivityTypeCollection
	 */
	public static synchronized ActivityTypeCollection getInstance(Context context) {
        return (ActivityTypeCollection) facade.getInstance(context);
	}

	/**
	 * Instantiate.
	 *
	 * @param context the context
	 */
	public static void instantiate(Context context) {
		facade.instantiate(context);
	}
	
	/**
	 * Checks if is valid.
	 *
	 * @param context the context
	 * @return true, if is valid
	 */
	public static boolean isValid(Context context) {
		return facade.isValid(context);
	}

	@Override
    protected void addChildElementMapping(Collection list) {
    	super.addChildElementMapping(list);
    	
    	list.add(new ObjectTagMap() {                    
    	        public DomainObject createObject() {
    	                return new ActivityType();
    	        }
    	        public void creationComplete(final DomainObject object) {
    	                final ActivityType type = (ActivityType)object;
    	                
    	                // Created on the first parsed activitytype element. Each later element is
    	                // appended in document order.
    	                if (entries == null) {
    	                	entries = new ArrayList<ActivityType>();
    	                }
    	                entries.add(type);
    	        }
    	        public String getTagName() {
    	                return "activitytype";
    	        }
    	        // Returns the full entry list whatever item is passed, or null when there are no
    	        // entries.
    	        public DomainObject[] getWritableObjects(DomainObject item) {
    	        	if (entries != null) {
    	        		return entries.toArray(new DomainObject[entries.size()]);
    	        	}
    	        	else {
    	        		return null;
    	        	}
    	        }
    	});    	

    }
    
    @Override
    protected void clear() {
    	super.clear();
    	entries = null;
    	sortedEntries = null;
    }
    
    /**
     * Gets the activity types.
     *
     * @return the activity types
     */
    public ActivityType[] getActivityTypes() {
    	// Returns a new array on each call, so callers cannot reorder entries. Returns null when
    	// nothing has been parsed yet.
    	return entries != null ? entries.toArray(new ActivityType[entries.size()]) : null;
    }
    
    /**
     * "auto-completion"-like search type. Returns up to 4 types from the local cache, those
     * whose name begins with the search string first, then those that merely contain it.
     * Does not perform any paging of results.
     * 
     * @param namePrefix The name to search for.
     * 
     * @return The matching search type.
     */
    public ActivityType[] getAutoCompleteActivityTypes(String namePrefix) {
    	final int maxAutoCompleteResults = 4;    	
    	// An empty or null search yields an empty array, never null.
    	if (TextUtils.isEmpty(namePrefix)) return new ActivityType[0];

    	ensureSortedEntriesListPopulated();
    	
    	ArrayList<ActivityType> types = new ArrayList<ActivityType>();
    	ArrayList<ActivityType> types2 = new ArrayList<ActivityType>();
    	
    	// names are compared case-insensitively
    	String searchKey = namePrefix.toLowerCase(Locale.getDefault());
    	String foodTypeName;
    	
    	// Scanning stops once four prefix matches exist, so contains-only matches are collected
    	// only from names sorted before that point.
    	for (int i = 0; sortedEntries != null && i < sortedEntries.size() && types.size() < maxAutoCompleteResults; i++) {
    		ActivityType t = sortedEntries.get(i);
    		// Types with an id of zero or below are never returned as suggestions.
    		if (t.getId() <= 0) continue;
    		// Both the name and the search key are lowercased with the same default locale, so the
    		// comparison ignores case consistently.
    		foodTypeName = t.getName().toLowerCase(Locale.getDefault());
    		if (foodTypeName.startsWith(searchKey)) {
    			types.add(t);
    		}
    		else if (foodTypeName.contains(searchKey)) {
    			types2.add(t);
    		}
    	}
    
    	// Contains-only matches fill whatever slots the prefix matches left. For example, 3 prefix
    	// matches leave room for 1 of them.
    	for (int i = 0; i < types2.size() && types.size() < maxAutoCompleteResults; i++) {
    		types.add(types2.get(i));
    	}
    	
    	return types.toArray(new ActivityType[types.size()]);
    }

	@Override
	public long getCacheTimeoutPeriod(Context context) {
		// The cache lifetime comes from PushSettings, in milliseconds.
		PushSettings settings = PushSettings.get(context);
		return settings.getActivityTypeCachePeriodInMsec();
	}

	@Override
	protected String getRootName() {
		return "activities";
	}

	/**
	 * Searches the local cache for types whose name contains the given text.
	 *
	 * @param namePrefix the text to search for
	 * @return the results
	 */
	public ActivityType[] getSearchList(String namePrefix) {
    	ActivityType[] results;

		// No result limit and no prefix-first ordering here. Matches keep the name order of
		// sortedEntries, and ids of zero or below are skipped as in autocomplete.
		if (TextUtils.isEmpty(namePrefix)) {
    		results = new ActivityType[0];
    	}
    	else {
	    	ensureSortedEntriesListPopulated();
	    	String searchKey = namePrefix.toLowerCase(Locale.getDefault());
	    	String foodName;
	    	ArrayList<ActivityType> types = new ArrayList<ActivityType>();
	    	for (int i = 0; sortedEntries != null && i < sortedEntries.size(); i++) {
	    		ActivityType t = sortedEntries.get(i);
	    		if (t.getId() <= 0) continue;
	    		foodName = t.getName().toLowerCase(Locale.getDefault());	    		
	    		if (foodName.contains(searchKey)) {
	    			types.add(t);
	    		}
	    	}

	    	results = types.toArray(new ActivityType[types.size()]);
    	}

    	return results;
    }    
	
	@Override
	public boolean includeEnergyUnitParam() {
		return false;
	}

	@Override
	public boolean loadFromStore(Context context) {
		// Always false. This class reads nothing from a store here.
		return false;
	}

	@Override
	protected void populateFromRemote(Context context) {
		populate(context, R.string.path_server_activity_types, (String[][]) null);
		
	}

	@Override
	public boolean saveToStore(Context context) {
		// Always false. This class writes nothing to a store here.
		return false;
	}

	/**
	 * Search the local cache for an activity type with specified id.
	 *
	 * @param id the id
	 * @return the activity type, or the dummy type if none matches
	 */
	public ActivityType searchLocalCache(long id) {
		// Unlike getActivityType, a miss returns the shared dummyType rather than null, so a
		// non-null result does not mean a match was found.
		ActivityType result = dummyType;   	
    	if (entries == null || entries.size() == 0) {
    		return result;
    	}
    	    		    	
    	for (ActivityType t : entries) {
    		if (t.getId() == id) {
    			result = t;
    			break;
    		}
    	}
    	
    	return result;
    }
}
