/*
 * One activity in a day, with its name, type id, minutes and energy, plus static helpers that
 * format durations and send edit, add, save and defaults actions to the activity entry handler.
 * Fields are filled through the name-keyed setters in addValueSetters. The display methods combine
 * those fields with the Context and the kilojoule setting captured in the constructor. Duration
 * text is built from localized string resources, and edit and add both funnel into change, which
 * builds the argument pairs.
 */
package com.selrobex.android.data;

import android.content.Context;

import com.selrobex.android.R;
import com.selrobex.android.SettingsManager;
import com.selrobex.android.domain.BaseDomainObject;
import com.selrobex.android.domain.ValueSetter;
import com.selrobex.android.resource.StringResource;
import com.selrobex.android.util.Utils;

import java.util.HashMap;

public class ActivityEntry extends BaseDomainObject {
	private Context _context;
	
	public ActivityEntry(Context context) { 
		_context = context;
		// Captured once at construction; getKCal uses it to decide whether to convert.
		isKilojoules = SettingsManager.isKilojoules(_context);
	}
	
	protected void clear() {
		super.clear();

		name = null;
		typeID = 0;
		minutes = 0;
		kCal = 0;
	}

	String name;
	long typeID;
	int minutes;
	int kCal;
	
	private boolean isKilojoules = false;

	public String getName() {
		return name;
	}

	/**
	 * Looks up the type for typeID and uses its name only when a type is found and typeID is
	 * non-zero. Otherwise it falls back to the stored name, which may be null.
	 */
	public String getTranslatedName() {
		ActivityType activityType = ActivityTypeCollection.getActivityType(_context,typeID);
		if( activityType != null && typeID != 0)
			return activityType.getName();
		
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getTypeID() {
		return typeID;
	}

	public void setTypeID(long typeID) {
		this.typeID = typeID;
	}

	public int getMinutes() {
		return minutes;
	}
	
	public String getDuration(Context context){
		return printDuration(context,minutes,false);
	}
	
	public String getShortDuration(Context context){
		return printDuration(context,minutes,true);
	}
	
	/**
	 * Below 60 minutes, only minutes are shown; otherwise hours and the remainder are split. For
	 * example, 135 gives 2 hours and 15 minutes joined by the separator, and 120 gives just 2
	 * hours. Values under 60, including 0 or negatives, go to the minutes branch.
	 */
	public static String printDuration(Context context,int totalMinutes,boolean isShort){
		String durationString;
		if ( totalMinutes < 60){
			durationString = getFormatedMinutes(context,totalMinutes,isShort);
		}else{
			int hours = totalMinutes / 60;
			int minutes = totalMinutes % 60;
			durationString = minutes == 0 ?	getFormatedHours(context, hours, isShort) : getFormatedHoursMinutes(context, hours, minutes, isShort);			
		}
		
		return durationString;
	}
	
	private static String getFormatedMinutes(Context context,int minutes,boolean isShort){		
		String minute = StringResource.getValue(context, R.string.ShortMinute);
		String fullMinute = StringResource.getValue(context, R.string.Minute);
		
		String minutes2 = StringResource.getValue(context, R.string.ShortMinutes);
		String fullMinutes2 = StringResource.getValue(context, R.string.Minutes);
		
		StringBuilder builder = new StringBuilder(String.valueOf(minutes)).append(" ");
		// The singular resource is used only for exactly 1; 0 and every other count take the
		// plural.
		builder.append(minutes == 1 ? (isShort ? minute : fullMinute) : (isShort ? minutes2 :fullMinutes2));
		return builder.toString();	
	}
	
	private static String getFormatedHours(Context context,int hours,boolean isShort){
		String hour = StringResource.getValue(context, R.string.ShortHour);
		String fullHour = StringResource.getValue(context, R.string.Hour);
			
		String hours2 = StringResource.getValue(context, R.string.ShortHours);
		String fullHours2 = StringResource.getValue(context, R.string.Hours);
		
		StringBuilder builder = new StringBuilder(String.valueOf(hours)).append(" ");
		// Same singular rule as for minutes: only a count of 1 takes the singular hour text.
		builder.append(hours == 1 ? (isShort ? hour : fullHour) : (isShort ? hours2 :fullHours2));
		return builder.toString();
	}
	
	private static String getFormatedHoursMinutes(Context context,int hours,int minutes,boolean isShort){
		StringBuilder builder = new StringBuilder(getFormatedHours(context,hours,isShort));
		builder.append(" ");
		builder.append(isShort ? StringResource.getValue(context, R.string.ShortSeparator) : StringResource.getValue(context, R.string.Separator));
		builder.append(" ");
		builder.append(getFormatedMinutes(context,minutes, isShort));
		return builder.toString();
	}

	public void setMinutes(int minutes) {
		this.minutes = minutes;
	}

	public void setKCal(int kCal) {
		this.kCal = kCal;
	}

	public int getKCal() {
		// The stored value is kilocalories; with kilojoules on it is converted, rounded to zero
		// decimals and truncated to int.
		return isKilojoules ? (int) Utils.round(EnergyMeasure.toKjs(kCal),0) : kCal;
	}

	public boolean isKilojoules() {
		return isKilojoules;
	}	

	/**
	 * Type id 0 is the one getTranslatedName treats as having no type, so such entries show their
	 * stored name.
	 */
	public static int OTHER_TYPE_ID = 0;

	@Override
	public String toString() {	
		// String.valueOf turns a null name into the text "null" instead of throwing.
		StringBuilder buffer = new StringBuilder(String.valueOf(getTranslatedName())).append(" (");
		buffer.append(getShortDuration(_context)).append(")");
		return buffer.toString();
	}

	@Override
	protected void addValueSetters(HashMap<String, ValueSetter> mappings) {
		super.addValueSetters(mappings);

		mappings.put("name", new ValueSetter() {
			public void setValue(String value) {
				name = value;
			}
		});

		mappings.put("typeID", new ValueSetter() {
			public void setValue(String value) {
				typeID = Long.parseLong(value);
			}
		});

		mappings.put("minutes", new ValueSetter() {
			public void setValue(String value) {
				minutes = Integer.parseInt(value);
			}
		});

		mappings.put("kCal", new ValueSetter() {
			public void setValue(String value) {
				kCal = Integer.parseInt(value);
			}
		});
	}

	/**
	 * The target type and name come from existingEntry, and the sacrifice comes from
	 * sacrificeEntry. A null entry makes this throw NullPointerException before any request.
	 */
	public static String edit(Context context, ActivityEntry existingEntry, ActivityEntry sacrificeEntry, int minutes, int kCal) throws Exception {
		return change(context, "edit", existingEntry.getTypeID(), existingEntry.getName(), sacrificeEntry.getTypeID(), sacrificeEntry.getName(),
				minutes, kCal);
	}

	public static String add(Context context, long targetTypeID, String targetName, ActivityEntry sacrificeEntry, int minutes, int kCal)
			throws Exception {
		return change(context, "add", targetTypeID, targetName, sacrificeEntry.getTypeID(), sacrificeEntry.getName(), minutes, kCal);
	}

	/**
	 * Builds the shared argument pairs for edit and add; minutes go out under the key "mins".
	 */
	private static String change(Context context, String action, long targetTypeID, String targetName, long sacrificeTypeID,
			String satrificeName, int minutes, int kCal) throws Exception {
		String[][] args = { { "action", action }, { "targetTypeID", String.valueOf(targetTypeID) }, { "targetName", targetName },
				{ "sacrificeTypeID", String.valueOf(sacrificeTypeID) }, { "sacrificeName", satrificeName }, { "mins", String.valueOf(minutes) },
				{ "kCal", String.valueOf(kCal) } };
		return execute(context, R.string.path_activity_entry_handler, args);
	}

	public static String save(Context context) throws Exception {
		String[][] args = { { "action", "save" } };
		return execute(context, R.string.path_activity_entry_handler, args);
	}

	/**
	 * Sends the flag as its decimal string under "daysFlag".
	 */
	public static String setDefaults(Context context, int defaultFlag) throws Exception {
		String[][] args = { { "action", "defaults" }, { "daysFlag", String.valueOf(defaultFlag) } };
		return execute(context, R.string.path_activity_entry_handler, args);
	}
}
