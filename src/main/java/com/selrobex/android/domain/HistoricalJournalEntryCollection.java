/*
 * Loads activity entries from the historical journal path and returns them as an array. A type
 * parameter selects most-done or recent exercise. Each parsed "activityentry" element becomes an
 * ActivityEntry built with the stored Context. It is added to the list as soon as it is created,
 * before its fields are read.
 */
package com.selrobex.android.domain;

import android.content.Context;

import com.selrobex.android.R;
import com.selrobex.android.data.BaseDomainObject;
import com.selrobex.android.data.DomainObject;
import com.selrobex.android.data.ObjectTagMap;

import java.util.ArrayList;
import java.util.Collection;

public class HistoricalJournalEntryCollection extends BaseDomainObject {

	private static final int MOST_EXERCISE_TYPE = 1;
	private static final int RECENT_EXERCISE_TYPE = 2; 
	
	private ArrayList entries;
	
	Context ctx;
	
	public HistoricalJournalEntryCollection(Context ctx) {
		super();
		this.ctx = ctx;
	}

	final void addEntry(ActivityEntry entry) {
		if (entries == null)
			entries = new ArrayList();
		entries.add(entry);
	}
	
	/**
	 * Sends type 1 (most) or 2 (recent) together with a fixed "fl" of 2. Because a new collection
	 * is built on every call, results of the two queries never mix.
	 */
	private static HistoricalJournalEntryCollection getExercise(Context context, int type) {
    	HistoricalJournalEntryCollection c = new HistoricalJournalEntryCollection(context);
    	c.populate(context, R.string.path_historical_journal, new String [][] { 
    			{ "type", String.valueOf(type) },
    			{ "fl", String.valueOf(2) } } );
    	return c;
	}
	
	public static ActivityEntry[] getMostExercise(Context context) {
		return getExercise(context, MOST_EXERCISE_TYPE).getEntries();
	}
	
	public static ActivityEntry[] getRecentExercise(Context context) {
		return getExercise(context, RECENT_EXERCISE_TYPE).getEntries();
	}

	@Override
	protected void addChildElementMapping(Collection mapSet) {
		super.addChildElementMapping(mapSet);
		
		// The entry joins the list in createObject rather than in creationComplete, so list order
		// follows element order. This mapping offers no objects for writing.
		ObjectTagMap onceActivityMap = new ObjectTagMap() {
			public DomainObject createObject() {
				ActivityEntry activityEntry = new ActivityEntry(ctx);
				addEntry(activityEntry);
				return activityEntry;
			}
			public String getTagName() {
				return "activityentry";
			}
			public void creationComplete(DomainObject obj) {
			}
			public DomainObject[] getWritableObjects(DomainObject parent) {
				return null;
			}
		};
		mapSet.add(onceActivityMap);
		
	}

	@Override
	protected void clear() {
		super.clear();
		entries = null;
	}
	
	/**
	 * Returns an empty array when nothing was parsed.
	 */
	public ActivityEntry[] getEntries() {
		if (entries == null)
			entries = new ArrayList();
		return (ActivityEntry [])entries.toArray(new ActivityEntry[entries.size()]);
	}
}
