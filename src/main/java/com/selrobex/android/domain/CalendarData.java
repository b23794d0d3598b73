package com.selrobex.android.domain;

import android.content.Context;

import com.selrobex.android.R;
import com.selrobex.android.SettingsManager;
import com.selrobex.android.data.BaseDomainObject;
import com.selrobex.android.data.DomainObject;
import com.selrobex.android.data.ObjectTagMap;
import com.selrobex.android.data.ValueSetter;
import com.selrobex.android.util.Utils;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

/**
 * The Class CalendarData.
 */
public class CalendarData extends BaseDomainObject {
	/**
	 * Encapsulates some simple aggregate information about a day's diary.
	 *
	 */
	public class CalendarDataDay extends BaseDomainObject {
		/** The date int. */
		int dateInt;
		
		/** The rdi. */
		int rdi = Integer.MIN_VALUE;
		
		/** The activity k cal. */
		double activityKCal;
		
		/** The food k cal. */
		double foodKCal;
		
		/* (non-Javadoc)
		 * @see com.selrobex.android.data.BaseDomainObject#addValueSetters(java.util.HashMap)
		 */
		@Override
		protected void addValueSetters(HashMap map) {
			super.addValueSetters(map);
			
	        // Values arrive as strings. Text that does not parse makes the setter throw
	        // NumberFormatException, and no default is substituted.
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
		
		/**
		 * Gets the activity energy for the day.
		 *
		 * @param context the context
		 * @return the activity energy
		 */
		public double getActivityEnergy(Context context) {
			// Calls the enclosing CalendarData's isKilojoules, so every day shares its parent's
			// cached unit choice.
			return (isKilojoules(context)) ? EnergyMeasure.toKjs(activityKCal) : activityKCal;
		}
		
		/**
		 * Gets the date for this day.
		 *
		 * @return the date
		 */
		public Date getDate() {
			return Utils.dateFromInt(dateInt);
		}
		
		/**
		 * Gets the date int.
		 *
		 * @return the date int
		 */
		public int getDateInt() {
			return dateInt;
		}
		
		/**
		 * Gets the food energy for the day.
		 *
		 * @param context the context
		 * @return the food energy
		 */
		public double getFoodEnergy(Context context) {
			return (isKilojoules(context)) ? EnergyMeasure.toKjs(foodKCal) : foodKCal;
		}

		/**
		 * Gets the food kcal for the day.
		 *
		 * @return the food k cal
		 */
		public double getFoodKCal() {
			return foodKCal;
		}
		
		/**
		 * Gets the RDI for the day.
		 *
		 * @return the rdi
		 */
		public int getRdi() {
			// A zero, negative or never-set RDI (initially Integer.MIN_VALUE) falls back to 2000.
			// The fallback is stored, so later calls return 2000 directly.
			if (rdi <= 0) rdi = 2000;
			return rdi;
		}
	}
	
	/** The average activity per period. */
	double averageActivityPerPeriod;
	
	/** The total activity per period. */
	double totalActivityPerPeriod;
	
	/** The average energy per period. */
	double averageEnergyPerPeriod;
	
	/** The total energy per period. */
	double totalEnergyPerPeriod;

	Boolean isKilojoules = null;
	
	
	/**
	 * Gets the calendar data for the period containing the given day.
	 *
	 * @param context the context
	 * @param date the day to find the period of which will contain this data.
	 * @return the calendar data
	 */
	public static CalendarData get(Context context, int date) {
		CalendarData cal = new CalendarData();
		// Each call creates and fills a new instance, so nothing is shared between calls.
		cal.populate(context, R.string.path_server_get_diary_calendar, (String[][]) null, true, date);
		return cal;
	}
	
	/**
	 * Gets the export link.
	 *
	 * @param context the context
	 * @param date the date
	 * @param duration the duration
	 * @param displayType the display type
	 * @param fileType the file type
	 * @return the export link
	 */
	public static String getExportLink(Context context, int date, String duration, String displayType, String fileType) {
		// The date is sent as its decimal string, and the other arguments pass through unchanged.
		// The result is whatever execute returns.
		return BaseDomainObject.execute(context, R.string.path_server_get_diary_detail_by_period, 
				new String[][] { 
					{ "fromdt", String.valueOf(date) },
					{ "dur", duration },
					{ "depth", displayType },
					{ "format", fileType }
				});
	}
	
	/** The day map. */
	HashMap<Integer, CalendarDataDay> dayMap = new HashMap<Integer, CalendarDataDay>();

	/* (non-Javadoc)
	 * @see com.selrobex.android.data.BaseDomainObject#addChildElementMapping(java.util.Collection)
	 */
	@Override
    protected void addChildElementMapping(Collection list) {
		super.addChildElementMapping(list);
		
	    list.add(new ObjectTagMap() {                    
	        public DomainObject createObject() {
	        	return new CalendarDataDay();
	        }
	        
	        public void creationComplete(final DomainObject object) {
	        	addDay((CalendarDataDay) object);
	        }
	        
	        public String getTagName() {
	        	return "day";
	        }
	        // Days are only read from the response and are never written back.
	        public DomainObject[] getWritableObjects(DomainObject item) {
	                return null;
	        }
	    });
	}

	/**
	 * Adds the day.
	 *
	 * @param day the day
	 */
	void addDay(CalendarDataDay day) {
		// Days are keyed by date int. A second day with the same date replaces the first.
		dayMap.put(day.getDateInt(), day);
	}

	/* (non-Javadoc)
	 * @see com.selrobex.android.data.BaseDomainObject#addValueSetters(java.util.HashMap)
	 */
	@Override
	protected void addValueSetters(HashMap map) {
		super.addValueSetters(map);
		
        // Period totals and averages are parsed as kcal. The unit conversion happens only in the
        // getters.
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
	
    /* (non-Javadoc)
     * @see com.selrobex.android.data.BaseDomainObject#clear()
     */
    @Override
    protected void clear() {
    	super.clear();
    	// Totals return to zero and the unit cache to null, so the next energy read queries the
    	// settings again. dayMap is replaced with a new map rather than emptied.
    	averageActivityPerPeriod = totalActivityPerPeriod = averageEnergyPerPeriod = totalEnergyPerPeriod = 0d;
    	isKilojoules = null;
    	dayMap = new HashMap<Integer, CalendarDataDay>();
    }
    
	/**
	 * Gets the average activity per period.
	 *
	 * @param context the context
	 * @return the average activity per period
	 */
	public double getAverageActivityPerPeriod(Context context) {
		// Values are stored in kcal. They are converted with EnergyMeasure.toKjs only when the
		// user's setting is kilojoules.
		return (isKilojoules(context)) ? EnergyMeasure.toKjs(averageActivityPerPeriod) : averageActivityPerPeriod;
	}
	
	/**
	 * Gets the average energy per period.
	 *
	 * @param context the context
	 * @return the average energy per period
	 */
	public double getAverageEnergyPerPeriod(Context context) {
		return (isKilojoules(context)) ? EnergyMeasure.toKjs(averageEnergyPerPeriod) : averageEnergyPerPeriod;
	}
	
	/**
	 * Gets the calendar data for a single day, represented by its date int.
	 *
	 * @param dateInt the date int
	 * @return the calendar data for the day
	 */
	public CalendarDataDay getDay(int dateInt) {
		// Returns null for any date not present in the parsed data.
		return dayMap.get(dateInt);
	}
	
	/**
	 * Gets the total activity per period.
	 *
	 * @param context the context
	 * @return the total activity per period
	 */
	public double getTotalActivityPerPeriod(Context context) {
		return (isKilojoules(context)) ? EnergyMeasure.toKjs(totalActivityPerPeriod) : totalActivityPerPeriod;
	}
	
	/**
	 * Gets the total energy per period.
	 *
	 * @param context the context
	 * @return the total energy per period
	 */
	public double getTotalEnergyPerPeriod(Context context) {
		return (isKilojoules(context)) ? EnergyMeasure.toKjs(totalEnergyPerPeriod) : totalEnergyPerPeriod;
	}

	/**
	 * Checks if is kilojoules.
	 *
	 * @param context the context
	 * @return true, if is kilojoules
	 */
	public boolean isKilojoules(Context context) {
		// The unit setting is read once and then cached. A later settings change is seen only
		// after clear() resets the cache to null.
		if (isKilojoules == null) {
			isKilojoules = SettingsManager.isKilojoules(context);
		}
		
		return isKilojoules;
	}
}
