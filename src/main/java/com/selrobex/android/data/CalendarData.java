/*
 * Loads one month of calendar biometrics. get populates a new object for the given month, the
 * value setters fill in the period totals and averages, and each "day" child becomes a
 * CalendarDataDay stored by its date integer. The energy getters return stored kilocalories, or
 * convert them to kilojoules when the user setting asks for kilojoules. That setting is read once
 * and cached. Day objects are non-static inner instances, so they share the enclosing object's
 * cached unit. Days are never written back, because the tag mapping returns no writable objects.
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

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

/**
 * Provides biometric calendar data
 */
public class CalendarData extends BaseDomainObject {

	double averageActivityPerPeriod;
	double totalActivityPerPeriod;
	double averageEnergyPerPeriod;
	double totalEnergyPerPeriod;
	/**
	 * null means the unit setting has not been read yet; clear resets it so the setting is read
	 * again.
	 */
	Boolean isKilojoules = null;
	HashMap<Integer, CalendarDataDay> dayMap = new HashMap<Integer, CalendarDataDay>();

	@Override
	protected void clear() {
		super.clear();

		averageActivityPerPeriod = 0;
		totalActivityPerPeriod = 0;
		averageEnergyPerPeriod = 0;
		totalEnergyPerPeriod = 0;
		isKilojoules = null;
		// A new map replaces the old one, so day objects handed out earlier stay intact.
		dayMap = new HashMap<Integer, CalendarDataDay>();
	}

	/**
	 * Total energy consumed over the period
	 * @return - total energy
	 */
	public double getTotalEnergyPerPeriod(Context ctx) {
		// Values are held in kcal; for example, 2000 kcal becomes 2000 / 0.239005736 ≈ 8368 kJ
		// when kilojoules are chosen.
		return isKilojoules(ctx) ? EnergyMeasure.toKjs(totalEnergyPerPeriod) : totalEnergyPerPeriod;
	}

	/**
	 * Average energy consumed over the period
	 * @return - average energy
	 */
	public double getAverageEnergyPerPeriod(Context ctx) {
		return isKilojoules(ctx) ? EnergyMeasure.toKjs(averageEnergyPerPeriod) : averageEnergyPerPeriod;
	}

	/**
	 * Total activity over the period
	 * @return - total activity
	 */
	public double getTotalActivityPerPeriod(Context ctx) {
		return isKilojoules(ctx) ? EnergyMeasure.toKjs(totalActivityPerPeriod) : totalActivityPerPeriod;
	}

	/**
	 * Average activity over the period
	 * @return - average activity
	 */
	public double getAverageActivityPerPeriod(Context ctx) {
		return isKilojoules(ctx) ? EnergyMeasure.toKjs(averageActivityPerPeriod) : averageActivityPerPeriod;
	}

	public boolean isKilojoules(Context ctx){
		// Reads the setting on first use only; a later change is not seen until clear runs.
		if(isKilojoules == null)
			isKilojoules = SettingsManager.isKilojoules(ctx);
		
		return isKilojoules;
	}
	
	/**
	 * Returns biometry data by calendar day
	 * @param dayInt - day of search
	 * @return - biometry data
	 */
	public CalendarDataDay getDay(int dayInt){
		// Returns null for a day with no entry in the response.
		return dayMap.get(dayInt);
	}

	void addDay(CalendarDataDay day){
		// A second day with the same date integer replaces the first.
		dayMap.put(day.getDateInt(), day);
	}

	@Override
	protected void addValueSetters(HashMap<String, ValueSetter> map) {
		super.addValueSetters(map);

		map.put("totalenergyperperiod", new ValueSetter() {
			public void setValue(String value) {
				totalEnergyPerPeriod = Double.parseDouble(value);
			}
		});

		map.put("averageenergyperperiod", new ValueSetter() {
			public void setValue(String value) {
				averageEnergyPerPeriod = Double.parseDouble(value);
			}
		});

		map.put("totalactivityperperiod", new ValueSetter() {
			public void setValue(String value) {
				totalActivityPerPeriod = Double.parseDouble(value);
			}
		});

		map.put("averageactivityperperiod", new ValueSetter() {
			public void setValue(String value) {
				averageActivityPerPeriod = Double.parseDouble(value);
			}
		});
	}

	@Override
	protected void addChildElementMapping(Collection<ObjectTagMap> map) {
		super.addChildElementMapping(map);

		map.add(new ObjectTagMap() {
			public String getTagName() {
				return "day";
			}

			@Override
			public DomainObject createObject() {
				return new CalendarDataDay();
			}

			@Override
			public void creationComplete(DomainObject o) {
				addDay((CalendarDataDay)o);
			}

			@Override
			public DomainObject[] getWritableObjects(DomainObject container) {
				// Returning null means the days are never serialized with this object.
				return null;
			}
		});
	}

	public static CalendarData get(Context ctx, int monthInt) throws Exception {
		CalendarData result = new CalendarData();
		// The month integer is passed to populate along with the calendar path.
		result.populate(ctx, R.string.path_calendar, null, true, monthInt);
		return result;
	}

	public static String getExportLink(Context ctx, int fromDateInt, String duration, String depth, String format) throws Exception {
		// Sends the start date, duration, depth and format as query parameters and returns the
		// string result of the call.
		return execute(ctx, R.string.path_calendar_print,
				new String[][]{{"fromdt", String.valueOf(fromDateInt)}, {"dur", duration}, {"depth", depth}, {"format", format}});
	}

	/**
	 * Being a non-static inner class, each day converts units through the enclosing object's
	 * isKilojoules cache.
	 */
	public class CalendarDataDay extends BaseDomainObject {

		int dateInt, rdi;
		double activityKCal;
		double foodKCal;

		/**
		 * How much calories burnt
		 * @return - activity energy
		 */
		public double getActivityEnergy(Context ctx) {
			return isKilojoules(ctx) ? EnergyMeasure.toKjs(activityKCal) : activityKCal;
		}

		/**
		 * How much calories consumed with food
		 * @return - food energy
		 */
		public double getFoodEnergy(Context ctx) {
			return isKilojoules(ctx) ? EnergyMeasure.toKjs(foodKCal) : foodKCal;
		}

		/**
		 * Returns calories in CalendarDay
		 * @return - food energy
		 */
		public double getFoodKCal() {
			// Always raw kcal, whatever unit the user has chosen.
			return foodKCal;
		}

		/**
		 * Integer value of the day
		 * @return - integer as date
		 */
		public int getDateInt() {
			return dateInt;
		}

		/**
		 * Returns date of day
		 * @return - date of record
		 */
		public Date getDate() {
			return Utils.dateFromInt(dateInt);
		}

		/**
		 * Returns percent of Recommended Daily Intake
		 * @return - percentage of food
		 */
		public int getRdi() {
			return rdi;
		}

		@Override
		protected void addValueSetters(HashMap<String, ValueSetter> map) {
			super.addValueSetters(map);

			map.put("dateint", new ValueSetter() {
				public void setValue(String value) {
					dateInt = Integer.parseInt(value);
				}
			});

			map.put("rdi", new ValueSetter() {
				public void setValue(String value) {
					rdi = Integer.parseInt(value);
				}
			});

			map.put("activitykcal", new ValueSetter() {
				public void setValue(String value) {
					activityKCal = Double.parseDouble(value);
				}
			});

			map.put("foodkcal", new ValueSetter() {
				public void setValue(String value) {
					foodKCal = Double.parseDouble(value);
				}
			});
		}
	}
}
