/*
 * Holds one day's figures for a widget: food and activity energy in kcal, the daily intake target,
 * and current and goal weight in kg. An instance is filled from an ActivityDay or
 * RecipeJournalDay, through setters, or by get(), which passes request arguments to the base class
 * populate and lets the setters from addValueSetters fill the fields. get() can then save the
 * result through a WidgetDataBaseStoreManager, and invalidateCache marks a stored day dirty.
 * Energy getters turn kcal into kJ when settings ask for it, caching that choice per instance, and
 * parcelling carries only some fields.
 */
package com.selrobex.android.domain;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.selrobex.android.CounterApplication;
import com.selrobex.android.SettingsManager;
import com.selrobex.android.data.BaseDomainObject;
import com.selrobex.android.data.ValueSetter;
import com.selrobex.android.domain.Weight.WeightMeasure;
import com.selrobex.android.store.StoreManager;
import com.selrobex.android.store.WidgetDataBaseStoreManager;
import com.selrobex.android.util.Logger;
import com.selrobex.android.util.Utils;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WidgetData extends BaseDomainObject implements Parcelable {
    
    public static final String LOG_TAG = "WidgetData"; 
    
    /**
     * Sentinels for "not set"; isDefaultValue compares against them exactly. Double.MIN_VALUE is
     * the smallest positive double, not a negative number.
     */
    private static final double DEFAULT_DOUBLE = Double.MIN_VALUE;
    private static final int DEFAULT_INT = Integer.MIN_VALUE;
    
    /**
     * Rebuilds an instance through the private Parcel constructor, which must read fields in the
     * same order writeToParcel writes them.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public WidgetData createFromParcel(Parcel in) {
            return new WidgetData(in);
        }

        public WidgetData[] newArray(int size) {
            return new WidgetData[size];
        }
    }; 
    
    /**
     * Daily intake target in kcal; zero, negative or DEFAULT_INT make the getters fall back to
     * 2000.
     */
    int rdi = DEFAULT_INT;
    double activityKCal = DEFAULT_DOUBLE;
    double foodKCal = DEFAULT_DOUBLE;
    int currentWeightDateInt = DEFAULT_INT;
    double currentWeightKg = DEFAULT_DOUBLE;
    double goalWeightKg = DEFAULT_DOUBLE;
    long maxWeighInId = Long.MIN_VALUE;
    protected String sessionId = null;
    protected int dateInt = 0;
    /**
     * A fresh instance starts as new; setStatusOK, setStatusDirty and clearStatus move it.
     */
    protected int status = STATE_NEW;
    WeightMeasure weightMeasure = WeightMeasure.Lb;
    /**
     * Null until isKilojoules(Context) first reads settings, so a settings change after that does
     * not reach this instance.
     */
    private Boolean isKilojoules = null;
    
    protected static final int STATE_OK = 0;
    protected static final int STATE_DIRTY = 1; 
    protected static final int STATE_NEW = 2; 
    
    /**
     * Only this constructor records the current application session id, which isValidSession later
     * compares against.
     */
    public WidgetData(int dateInt) {
        this.dateInt = dateInt;
        sessionId = CounterApplication.getSessionId();
    }
    
    /**
     * sessionId, status, weightMeasure and maxWeighInId are not in the parcel, so the copy keeps
     * their initial values: null, new, Lb and Long.MIN_VALUE.
     */
    private WidgetData(Parcel in) {       
        dateInt = in.readInt();
        rdi = in.readInt();
        activityKCal = in.readDouble();
        foodKCal = in.readDouble(); 
        // Stores the flag when the original had resolved it, so isKilojoules on the copy returns
        // it without reading settings; otherwise the copy reads settings on first use.
        int kj = in.readInt();
        isKilojoules = kj == 1 ? Boolean.TRUE : (kj == 0 ? Boolean.FALSE : null);
        currentWeightKg = in.readDouble();
        currentWeightDateInt = in.readInt();    
        goalWeightKg = in.readDouble();      
    }
        
    /**
     * Takes today's date rather than a date from the ActivityDay, and leaves sessionId null.
     */
    public WidgetData(ActivityDay activityDay) {
        this.setDateInt(Utils.getCurrentDateInt());
        this.setActivityEnergy(activityDay.getTotalKCal());
    }
    
    public WidgetData(RecipeJournalDay recipeJournalDay, Context context) {
        double currentCal = recipeJournalDay.calculateTotalEnergyKcal();
        
        // This local shadows the rdi field; setRdi below writes the field.
        RecommendedDailyIntake rdi = recipeJournalDay.getIntake();
        int tmpRdi = (rdi != null && rdi.getRdi() > 0 ? rdi.getRdi() : 2000);
        
        this.setRdi(tmpRdi);
        this.setDateInt(Utils.getCurrentDateInt());
        this.setFoodEnergy(currentCal);
    }
    
    
    public static WidgetData get(Context context, int dateInt) {
        return get(context, dateInt, false, false);
    }
    
    public static WidgetData get(Context context, int dateInt, boolean saveToStore) {
        return get(context, dateInt, false, saveToStore);
    }
    
    /**
     * Builds the argument pairs, loads the fields for dateInt through populate and, when
     * saveToStore is set, marks the object OK before saving it.
     */
    public static WidgetData get(Context context, int dateInt, boolean req, boolean saveToStore) { 
        WidgetData wd = new WidgetData(dateInt);
        
        List<String[]> args = new ArrayList<String[]>();
        args.add(new String[] { "fl", "2" });
        
        if (req) {
        	args.add(new String[] { "req", "true" });
        }
        
        // Array.newInstance with dimensions {size, 2} makes a String[size][2]; its length matches
        // the list, so toArray copies the pairs into it.
        String[][] argsArr = (String[][]) args.toArray((String[][]) Array.newInstance(String.class, new int[] {args.size(), 2}));
        
        wd.populate(context, 2131559034, argsArr, true, dateInt);
        
        if (saveToStore) {
            wd.setStatusOK();
            wd.saveToStore(context);
        }
        return wd;
    }
    
    /**
     * A throwaway instance is used only to reach the store manager; no data is loaded, and only
     * the status stored for that date is set to dirty.
     */
    public static void invalidateCache(Context context, int dateInt) {
        new WidgetData(dateInt).invalidate(context);
    }
        
    protected void invalidate(Context context) { 
    	WidgetDataBaseStoreManager storeMgr = (WidgetDataBaseStoreManager) getStoreManager(context);
    	storeMgr.updateStatus(dateInt, STATE_DIRTY);
    }
    
    /**
     * Maps field names from populated data to setters; each parse throws NumberFormatException on
     * text that is not a number, so one bad value stops that setter.
     */
    @Override
    protected void addValueSetters(HashMap valueSetterMap) {
        super.addValueSetters(valueSetterMap);
        valueSetterMap.put("maxweighinid", new ValueSetter() {
            @Override
            public void setValue(String value) {
            	maxWeighInId = Long.parseLong(value);
            }
        });
        valueSetterMap.put("dateint", new ValueSetter() {
            @Override
            public void setValue(String value) {
            	dateInt = Integer.parseInt(value);
            }
        });
        valueSetterMap.put("rdi", new ValueSetter() {
            @Override
            public void setValue(String value) {
                rdi = Integer.parseInt(value);      
            }
        });
        valueSetterMap.put("activitykcal", new ValueSetter() {
            @Override
            public void setValue(String value) {
                activityKCal = Double.parseDouble(value);
            }
        });
        valueSetterMap.put("foodkcal", new ValueSetter() {
            @Override
            public void setValue(String value) {
                foodKCal = Double.parseDouble(value);
            }
        });
        valueSetterMap.put("currentWeightKg", new ValueSetter(){

            @Override
            public void setValue(String value) {
                currentWeightKg = Double.parseDouble(value);
            }
            
        });
        valueSetterMap.put("currentWeightDateInt", new ValueSetter(){

            @Override
            public void setValue(String value) {
                currentWeightDateInt = Integer.parseInt(value);  
            }
            
        });
        valueSetterMap.put("goalWeightKg", new ValueSetter(){

            @Override
            public void setValue(String value) {
                goalWeightKg = Double.parseDouble(value);
            }
            
        });
        valueSetterMap.put("weightMeasure", new ValueSetter(){

            @Override
            public void setValue(String value) {
            	weightMeasure = WeightMeasure.parse(value);
            }
            
        });
    }
    
    /**
     * No file descriptors are written to the parcel, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(dateInt);
        dest.writeInt(rdi);
        dest.writeDouble(activityKCal);
        dest.writeDouble(foodKCal);        
        // Encodes the tri-state flag as -1 unresolved, 1 kilojoules, 0 kilocalories, matching the
        // read in the Parcel constructor.
        dest.writeInt(isKilojoules == null ? -1 : (isKilojoules ? 1 : 0)); 
        dest.writeDouble(currentWeightKg);
        dest.writeInt(currentWeightDateInt);
        dest.writeDouble(goalWeightKg);
    }
    
    /**
     * Resets the fields to the same defaults as their initializers; status and sessionId are left
     * as they are.
     */
    protected void clear() { 
    	super.clear();
    	dateInt = 0;
        rdi = DEFAULT_INT;
        foodKCal = DEFAULT_DOUBLE;
        activityKCal = DEFAULT_DOUBLE;                
        goalWeightKg = DEFAULT_DOUBLE;
        currentWeightKg = DEFAULT_DOUBLE;
        currentWeightDateInt = DEFAULT_INT;
        isKilojoules = null;            
        weightMeasure = WeightMeasure.Lb;    
        maxWeighInId = Long.MIN_VALUE;
    }

    protected StoreManager getStoreManager(Context context) {
        return new WidgetDataBaseStoreManager(context);
    }

    protected boolean setExceptionDataOnPopulateError() {
        return false;
    }
       
   /**
    * Complement of getRdiPercent; with foodKCal 1500 and no rdi it is 100 - 75 = 25, and it goes
    * negative once intake passes the target.
    */
   public int gerRemainingRdiPercent() {
       return 100 - getRdiPercent();
   }

   /**
    * activityKCal is always kept in kcal; conversion happens only on read, and getActivityKcal
    * gives the raw value.
    */
   public double getActivityEnergy(Context context) {
       return isKilojoules(context) ? EnergyMeasure.toKjs(activityKCal) : activityKCal;
   }
   
   public double getActivityKcal() {
	   return this.activityKCal;
   }

   /**
    * A new Weight is built on each call from the shared weightMeasure and the kg value.
    */
   public Weight getCurrentWeight() {
      return new Weight(weightMeasure, currentWeightKg);
   }

   public int getCurrentWeightDateInt() {
      return currentWeightDateInt;
   }
   
   public double getCurrentWeightKg() {
      return currentWeightKg;
   }

   public int getDateInt() {
      return dateInt;
   }

   /**
    * Picks one of two string resources by the same kJ flag the energy getters use, so the label
    * matches their numbers.
    */
   public String getEnergyMeasureStr(Context context) {
       return context.getString(isKilojoules(context) ? 2131558451 : 2131559397);
   }

   public double getFoodEnergy(Context context) {
       return isKilojoules(context) ? EnergyMeasure.toKjs(foodKCal) : foodKCal;
   }
   
   public double getFoodKCal() {
	   return foodKCal;
   }

   public Weight getGoalWeight() {
      return new Weight(weightMeasure, goalWeightKg);
   }
   
   public double getGoalWeightKg() {
	   return this.goalWeightKg;
   }
   
   public long getMaxWeighInID() {
	   return this.maxWeighInId;
   }
   
   /**
    * Unlike getRdi(), this applies the 2000 kcal fallback and the kJ conversion.
    */
   public double getRdi(Context context) {
       int tmpRdi = rdi > 0 ? rdi : 2000;
       return isKilojoules(context) ? EnergyMeasure.toKjs(tmpRdi) : tmpRdi;
   }
   
   public int getRdi() {
       return rdi;
   }
   
   /**
    * Example: foodKCal 1500 and rdi 0 gives 1500 / 2000 * 100 = 75; an unset foodKCal, which is
    * the tiny sentinel, rounds to 0.
    */
   public int getRdiPercent() {
       int tmpRdi = rdi > 0 ? rdi : 2000;
       return (int) Utils.round(foodKCal / tmpRdi * 100, 0);
   }

   public double getRemainingFoodEnergy(Context context) {
        // The difference is taken in kcal from the rdi (2000 when unset or non-positive), then
        // converted to kJ if needed.
        int tmpRdi = rdi > 0 ? rdi : 2000;
        double tmp = Utils.toPositive(tmpRdi - getFoodKCal());
       return isKilojoules(context) ? EnergyMeasure.toKjs(tmp) : tmp;
   }
   
   public String getSessionId() {
       return sessionId;
   }

   public int getStatus() {
       return status;
   }

   public WeightMeasure getWeightMeasure() {
      return weightMeasure;
   }

   /**
    * False for both zero and the DEFAULT_INT sentinel, since both are not positive.
    */
   public boolean hasRdi() {
       return rdi > 0 ? true : false;
   }

   /**
    * A null context yields false without resolving and caching the flag, so a later call with a
    * context can still read settings.
    */
   public boolean isKilojoules(Context context) {
	   if (context == null) {
		   return false;
	   }
	   
       if (isKilojoules == null) {
           isKilojoules = SettingsManager.isKilojoules(context);
       }
       return isKilojoules;
   }

   public boolean isStatusDirty() {
       return (status == STATE_DIRTY ? true : false);
   }

   public boolean isStatusNew() {
       return (status == STATE_NEW ? true : false);
   }
   
   /**
    * Instances made without the session-id constructor hold a null sessionId, which never equals
    * the current one, so they report invalid.
    */
   public boolean isValidSession() { 
       boolean ret = true;
       
       if (!CounterApplication.getSessionId().equals(getSessionId())) {
           ret = false;
           
	       if (Logger.isDebugEnabled()) {
	    	   Logger.d(LOG_TAG, "DA inside isValidSession with value: Not valid sessionId: " + getSessionId() + " and the app session id: " + CounterApplication.getSessionId());
	       }
       }
       
       return ret;
   }

   public void setActivityEnergy(double activityEnergy) {
       this.activityKCal = activityEnergy;     
   }   

   public void setCurrentWeightDateInt(int currentWeightDateInt) {
      this.currentWeightDateInt = currentWeightDateInt;
   }
   
   public void setCurrentWeightKg(double currentWeightKg) {
      this.currentWeightKg = currentWeightKg;
   }
   
   public void setDateInt(int dateInt) {
      this.dateInt = dateInt;
   }
  
   public void setFoodEnergy(double foodEnergy) {
       this.foodKCal = foodEnergy;
   }
   
   public void setGoalWeightKg(double goalWeightKg) {
      this.goalWeightKg = goalWeightKg;
   }
   
   public void setMaxWeighInID(long maxWeightInId) { 
	   this.maxWeighInId = maxWeightInId;
   }
   
   public void setRdi(int rdi) {
       this.rdi = rdi;     
   }
   
   public void setSessionId(String sessionId) {
       this.sessionId = sessionId;
   }
   
   public void setStatus(int status) {
       this.status = status;
   }  
   
   public void setStatusOK() {
       status = STATE_OK;
   }
   
   public void setStatusDirty() { 
       status = STATE_DIRTY;
   }
   
   public void setWeightMeasure(WeightMeasure weightMeasure) {
      this.weightMeasure = weightMeasure;
   }
   
   /**
    * Integer.MIN_VALUE matches none of the three states, so both isStatusDirty and isStatusNew
    * then return false.
    */
   public void clearStatus() {
	   this.status = Integer.MIN_VALUE;
   }
   
   /**
    * Exact comparison, so only values never assigned, or set back by clear, count as default.
    */
   public static boolean isDefaultValue(double value) {
       return DEFAULT_DOUBLE == value;
   }
   
   public static boolean isDefaultValue(int value) { 
       return DEFAULT_INT == value;
   }
}
