/*
 * Holds one day's activity summary: a calorie total, an accuracy level and a list of ActivityEntry
 * children. search creates a day and populates it. During populate, the "totalKCal" and "accuracy"
 * setters fill the fields, and each "activityentry" element becomes a new ActivityEntry, built
 * with the same Context and appended to entries. The kilojoule setting is read once in the
 * constructor and only changes how getTotalKCal reports the total.
 */
package com.selrobex.android.data;

import android.content.Context;

import com.selrobex.android.R;
import com.selrobex.android.SettingsManager;
import com.selrobex.android.domain.BaseDomainObject;
import com.selrobex.android.domain.DomainObject;
import com.selrobex.android.domain.ObjectTagMap;
import com.selrobex.android.domain.ValueSetter;
import com.selrobex.android.util.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class ActivityDay extends BaseDomainObject {
	private static final ActivityEntry[] NO_ENTRIES = new ActivityEntry[0];

	private Context _context;
	
	public ActivityDay(Context context) {
		_context = context;
		// Read once here and not reset by clear, so a change to the setting after construction is
		// not seen by this object.
		isKilojoules = SettingsManager.isKilojoules(context);
	}
	
	protected void clear() {
		super.clear();

		totalKCal = 0;
		accuracy = ActivityDayAccuracy.None;
		entries = null;
	}

	/**
	 * Stored in kilocalories; any conversion happens only on read.
	 */
	int totalKCal;
	ActivityDayAccuracy accuracy = ActivityDayAccuracy.None;
	private ArrayList<ActivityEntry> entries = null;
	private boolean isKilojoules = false;

	public static ActivityDay search(Context context) throws Exception {
		ActivityDay result = new ActivityDay(context);
		result.populate(context, R.string.path_activityday_details,null);
		return result;
	}

	@Override
	protected void addValueSetters(HashMap<String, ValueSetter> mappings) {
		super.addValueSetters(mappings);

		mappings.put("totalKCal", new ValueSetter() {
			public void setValue(String value) {
				totalKCal = Integer.parseInt(value);
			}
		});

		mappings.put("accuracy", new ValueSetter() {
			public void setValue(String value) {
				// Enum.valueOf needs the exact constant name: "Estimate" works, while "estimate"
				// or an unknown name throws IllegalArgumentException.
				accuracy = ActivityDayAccuracy.parse(value);
			}
		});
	}

	@Override
	protected void addChildElementMapping(Collection<ObjectTagMap> mappings) {
		super.addChildElementMapping(mappings);

		mappings.add(new ObjectTagMap() {
			public void creationComplete(DomainObject value) {
			}

			public String getTagName() {
				return "activityentry";
			}

			public DomainObject createObject() {
				ActivityEntry entry = new ActivityEntry(_context);
				addEntry(entry);
				return entry;
			}

			public DomainObject[] getWritableObjects(DomainObject value) {
				return null;
			}
		});
	}

	public ActivityEntry[] getEntries() {
		return entries == null ? NO_ENTRIES : entries.toArray(new ActivityEntry[entries.size()]);
	}

	void addEntry(ActivityEntry entry) {
		if (entries == null)
			entries = new ArrayList<ActivityEntry>();

		entries.add(entry);
	}

	public boolean isKilojoules() {
		return isKilojoules;
	}

	public int getTotalKCal() {
		// With kilojoules on, converts with EnergyMeasure.toKjs, rounds to zero decimals with
		// Utils.round and truncates to int. Otherwise it returns the stored kilocalories.
		return isKilojoules ? (int) Utils.round(EnergyMeasure.toKjs(totalKCal),0) : totalKCal;
	}

	/**
	 * Takes kilocalories whatever isKilojoules says; no conversion is done on write.
	 */
	public void setTotalKCal(int totalKCal) {
		this.totalKCal = totalKCal;
	}

	public ActivityDayAccuracy getAccuracy() {
		return accuracy;
	}

	public void setAccuracy(ActivityDayAccuracy accuracy) {
		this.accuracy = accuracy;
	}

	public static enum ActivityDayAccuracy {
		None, Estimate, Actual;

		public static ActivityDayAccuracy parse(String value) {
			return Enum.valueOf(ActivityDayAccuracy.class, value);
		}
	}

}
