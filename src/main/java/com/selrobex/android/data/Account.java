/*
 * Holds a member's account profile and sends the account requests. The profile covers units,
 * height, current and goal weight, the latest weigh-in date, a journal note, a chart link and a
 * list of weight records. Populated data reaches the fields through two hooks: the name-keyed
 * setters from addValueSetters, and the "weightrecord" child mapping, which appends each new
 * record to records. The static methods either create and populate a fresh Account, or send an
 * action as key/value string pairs to the update handler and return its result.
 */
package com.selrobex.android.data;

import android.content.Context;

import com.selrobex.android.R;
import com.selrobex.android.data.Height.HeightMeasure;
import com.selrobex.android.data.Weight.WeightMeasure;
import com.selrobex.android.domain.BaseDomainObject;
import com.selrobex.android.domain.DomainObject;
import com.selrobex.android.domain.ObjectTagMap;
import com.selrobex.android.domain.ValueSetter;
import com.selrobex.android.util.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

public class Account extends BaseDomainObject {
	/**
	 * Shared empty array that getRecords returns when no record has been added, so callers get an
	 * empty array instead of null.
	 */
	private static final WeightRecord[] NO_RECORDS = new WeightRecord[0];

	/**
	 * Resets the profile fields to their defaults, with units back to Lb and Inch. It also drops
	 * the record list, so the next addRecord starts a new one.
	 */
	protected void clear() {
		super.clear();
		linked = false;
		weightMeasure = WeightMeasure.Lb;
		heightMeasure = HeightMeasure.Inch;
		heightCm = 0;
		goalWeightKg = 0;
		currentWeightKg = 0;
		currentWeightDateInt = 0;
		chartUrl = null;
		currentWeightJournal = null;
		records = null;
	}

	String name;
	String email;

	boolean linked;

	WeightMeasure weightMeasure = WeightMeasure.Lb;
	HeightMeasure heightMeasure = HeightMeasure.Inch;

	/**
	 * Measurements are held in metric (centimetres and kilograms) whatever the display units are;
	 * the unit fields are stored alongside them.
	 */
	double heightCm;
	double goalWeightKg;
	double currentWeightKg;
	/**
	 * Held as an int and turned into a Date by Utils.dateFromInt; 0 means no weigh-in yet, which
	 * is what isEstablished checks.
	 */
	int currentWeightDateInt;
	String chartUrl;
	String currentWeightJournal;
	ArrayList<WeightRecord> records;

	public String getName() {
		return name;
	}
	
	public String getEmail() {
		return email;
	}

	public Date getCurrentWeightDate() {
		return Utils.dateFromInt(currentWeightDateInt);
	}

	public int getCurrentWeightDateInt() {
		return currentWeightDateInt;
	}

	public WeightMeasure getWeightMeasure() {
		return weightMeasure;
	}

	public HeightMeasure getHeightMeasure() {
		return heightMeasure;
	}

	public double getCurrentWeightKg() {
		return currentWeightKg;
	}

	public String getCurrentWeightJournal() {
		return currentWeightJournal;
	}

	public double getGoalWeightKg() {
		return goalWeightKg;
	}

	public double getHeightCm() {
		return heightCm;
	}

	public boolean isLinked() {
		return linked;
	}

	/**
	 * True once a positive weigh-in date has been set; after clear, or before any value is set,
	 * the field is 0, so this returns false.
	 */
	public boolean isEstablished() {
		return currentWeightDateInt > 0;
	}

	/**
	 * Passes the account's weight unit and the stored kilogram value to a new Weight, built on
	 * each call.
	 */
	public Weight getCurrentWeight() {
		return new Weight(weightMeasure, currentWeightKg);
	}

	public Weight getGoalWeight() {
		return new Weight(weightMeasure, goalWeightKg);
	}

	public String getChartUrl() {
		return chartUrl;
	}

	/**
	 * Copies the list into a new array, so changing the returned array does not change the
	 * account's records; with no list yet it returns the shared empty array.
	 */
	public WeightRecord[] getRecords() {
		return records == null ? NO_RECORDS : records.toArray(new WeightRecord[records.size()]);
	}

	/**
	 * Creates the list on first add; records keep the order in which they were added.
	 */
	void addRecord(WeightRecord record) {
		if (records == null)
			records = new ArrayList<WeightRecord>();
		records.add(record);
	}

	@Override
	protected void addValueSetters(HashMap<String, ValueSetter> mappings) {
		super.addValueSetters(mappings);

		// Keys must match the incoming names exactly; each setter parses its string straight into
		// the field.
		mappings.put("weightMeasure", new ValueSetter() {
			public void setValue(String val) {
				weightMeasure = WeightMeasure.parse(val);
			}
		});

		mappings.put("heightMeasure", new ValueSetter() {
			public void setValue(String val) {
				heightMeasure = HeightMeasure.parse(val);
			}
		});

		// Double.parseDouble and Integer.parseInt throw NumberFormatException on text that is not
		// a number, so a malformed value makes the setter fail instead of keeping the old value.
		mappings.put("currentWeightKg", new ValueSetter() {
			public void setValue(String val) {
				currentWeightKg = Double.parseDouble(val);
			}
		});

		mappings.put("goalWeightKg", new ValueSetter() {
			public void setValue(String val) {
				goalWeightKg = Double.parseDouble(val);
			}
		});

		mappings.put("heightCm", new ValueSetter() {
			public void setValue(String val) {
				heightCm = Double.parseDouble(val);
			}
		});

		mappings.put("currentWeightDateInt", new ValueSetter() {
			public void setValue(String val) {
				currentWeightDateInt = Integer.parseInt(val);
			}
		});

		// Boolean.parseBoolean yields true only for "true" in any letter case; any other text, or
		// null, gives false.
		mappings.put("isLinked", new ValueSetter() {
			public void setValue(String val) {
				linked = Boolean.parseBoolean(val);
			}
		});

		mappings.put("currentWeightJournal", new ValueSetter() {
			public void setValue(String val) {
				currentWeightJournal = val;
			}
		});

		mappings.put("chartUrl", new ValueSetter() {
			public void setValue(String val) {
				chartUrl = val;
			}
		});

		mappings.put("name", new ValueSetter() {
			public void setValue(String val) {
				name = val;
			}
		});
		
		mappings.put("email", new ValueSetter() {
			public void setValue(String val) {
				email = val;
			}
		});
	}

	@Override
	protected void addChildElementMapping(Collection<ObjectTagMap> mappings) {
		super.addChildElementMapping(mappings);

		// Each "weightrecord" child gets a new WeightRecord. The record is added to records before
		// it is handed back, so it is already in the list while it is still being filled.
		mappings.add(new ObjectTagMap() {
			public String getTagName() {
				return "weightrecord";
			}

			public DomainObject createObject() {
				WeightRecord record = new WeightRecord();
				addRecord(record);
				return record;
			}

			public void creationComplete(DomainObject value) {
			}

			// Returns null, so this mapping offers no child objects for writing.
			public DomainObject[] getWritableObjects(DomainObject value) {
				return null;
			}
		});
	}

	/**
	 * Builds a new Account and populates it from the account path with no arguments; any exception
	 * from populate passes to the caller.
	 */
	public static Account get(Context context) throws Exception {
		Account result = new Account();
		result.populate(context, R.string.path_account, null);
		return result;
	}

	/**
	 * Same as get, but uses the history path with a "months" argument; for example, 6 is sent as
	 * "6".
	 */
	public static Account get(Context context, int noOfMonths) throws Exception {
		Account result = new Account();
		String[][] args = { { "months", String.valueOf(noOfMonths) } };
		result.populate(context, R.string.path_account_history, args);
		return result;
	}

	public static Account getLickedAccount(Context context) throws Exception {
		Account result = new Account();
		result.populate(context, R.string.path_linkedstatus_extended, null);
		return result;
	}

	/**
	 * Enum values are sent as their ordinal, so reordering WeightMeasure or HeightMeasure
	 * constants changes what is sent. Doubles go through String.valueOf, so 72.5 becomes "72.5".
	 */
	public static String establish(Context context, WeightMeasure weightMeasure, double currentWeightKg, double goalWeightKg,
			HeightMeasure heightMeasure, double heightCm, String journal, int dateInt) throws Exception {
		String[][] args = { { "action", "establish" }, { "weightMeasure", String.valueOf(weightMeasure.ordinal()) },
				{ "currentWeightKg", String.valueOf(currentWeightKg) }, { "goalWeightKg", String.valueOf(goalWeightKg) },
				{ "heightMeasure", String.valueOf(heightMeasure.ordinal()) }, { "heightCm", String.valueOf(heightCm) },
				{ "journal", journal } };
		return execute(context, R.string.path_account_update_handler, args, true, dateInt);
	}

	public static String save(Context context, double currentWeightKg, double goalWeightKg, String journal, int dateInt) throws Exception {
		String[][] args = { { "action", "save" }, { "currentWeightKg", String.valueOf(currentWeightKg) },
				{ "goalWeightKg", String.valueOf(goalWeightKg) }, { "journal", journal } };
		return execute(context, R.string.path_account_update_handler, args, true, dateInt);
	}

	/**
	 * Rejects null data with IllegalArgumentException before any request is made. The password is
	 * sent only as the result of Utils.getMd5Hash, and the date sent is today's.
	 */
	public static String save(Context context, RegistrationData data) throws Exception {
		if (data == null)
			throw new IllegalArgumentException("Trying to save null data!");

		String[][] args = { 
				{ "action", "onboardRegister" },
				{ "email", data.getEmail() }, 
				{ "memberName", data.getMemberName() },
				{ "password", Utils.getMd5Hash(data.getPassword()) }, 
				{ "birthYear", String.valueOf(data.getBirthYear()) },
				{ "birthMonth", String.valueOf(data.getBirthMonth()) }, 
				{ "birthDay", String.valueOf(data.getBirthDay()) },
				{ "weightMeasure", String.valueOf(data.getWeightMeasure().ordinal()) }, 
				{ "currentWeightKg", String.valueOf(data.getCurrentWeight().getKgs()) },
				{ "goalWeightKg", String.valueOf(data.getGoalWeight().getKgs()) }, 
				{ "heightMeasure", String.valueOf(data.getHeightMeasure().ordinal()) },
				{ "heightCm", String.valueOf(data.getHeight().getCms()) }, 
				{ "gender", String.valueOf(data.getGender()) },
				{ "ageInYears", String.valueOf(data.getAgeInYears()) }, 
				{ "goal", String.valueOf(data.getGoal().ordinal()) },
				{ "activityLevel", String.valueOf(data.getActivityLevel().ordinal()) }, 
				{ "countryCode", data.getCountry1().getCode() },
				{ "countryID", String.valueOf(data.getCountry2Index()) } };
		
		return execute(context, R.string.path_account_update_handler, args, true, Utils.getTodayDateInt());
	}
	
	/**
	 * Sends a smaller set of profile values for the "onboardSkip" action: no email, member name,
	 * password, birth date, height unit or country. Null data is rejected as in save.
	 */
	public static String saveSkiped(Context context, RegistrationData data) throws Exception {
		if (data == null)
			throw new IllegalArgumentException("Trying to save null data!");

		String[][] args = { 
				{ "action", "onboardSkip" }, 
				{ "weightMeasure", String.valueOf(data.getWeightMeasure().ordinal()) }, 
				{ "currentWeightKg", String.valueOf(data.getCurrentWeight().getKgs()) },
				{ "goalWeightKg", String.valueOf(data.getGoalWeight().getKgs()) }, 
				{ "heightCm", String.valueOf(data.getHeight().getCms()) }, 
				{ "gender", String.valueOf(data.getGender()) },
				{ "ageInYears", String.valueOf(data.getAgeInYears()) }, 
				{ "goal", String.valueOf(data.getGoal().ordinal()) },
				{ "activityLevel", String.valueOf(data.getActivityLevel().ordinal()) } };
		
		return execute(context, R.string.path_account_update_handler, args, true, Utils.getTodayDateInt());
	}
	
	/**
	 * Returns the boolean result of the "duplicateCheck" action for the given member name.
	 */
	public static boolean isDuplicateName(Context context, String memberName) throws Exception {
		String[][] args = { 
				{ "action", "duplicateCheck" },
				{ "memberName", memberName }
				};
		
		return executeBool(context, R.string.path_account_update_handler, args);
	}
	
	
}
