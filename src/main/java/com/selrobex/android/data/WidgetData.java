/*
 * Caches per-date figures for display: food and activity kilocalories, the daily intake target,
 * current and goal weight, and the preferred weight unit. Values arrive through constructors,
 * setters, a Parcel, or the string-keyed value setters used when populating from
 * R.string.path_widget_data. They are stored in and invalidated through WidgetDataBase. Unset
 * numbers hold sentinel defaults that isDefaultValue detects. Getters that take a Context convert
 * stored kilocalories to kilojoules when the user setting asks for it, and that setting is read
 * once and then kept on the object.
 */
package com.selrobex.android.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.selrobex.android.R;
import com.selrobex.android.SettingsManager;
import com.selrobex.android.data.recipe.RecipeJournalDay;
import com.selrobex.android.domain.CacheableDomainObject;
import com.selrobex.android.domain.ValueSetter;
import com.selrobex.android.resource.StringResource;
import com.selrobex.android.store.CacheDataBase;
import com.selrobex.android.store.WidgetDataBase;
import com.selrobex.android.util.Utils;

import java.util.HashMap;

public class WidgetData extends CacheableDomainObject implements Parcelable
{
	
	/**
	 * Double.MIN_VALUE is the smallest positive double, not a negative one, so test for the unset
	 * state with isDefaultValue rather than with a sign check.
	 */
	private static final int DEFAULT_INT = Integer.MIN_VALUE;
	private static final double DEFAULT_DOUBLE = Double.MIN_VALUE;
	
	private int rdi = DEFAULT_INT;
	private double activityKCal = DEFAULT_DOUBLE;
	private double foodKCal = DEFAULT_DOUBLE;
	private int currentWeightDateInt = DEFAULT_INT;
	private double currentWeightKg = DEFAULT_DOUBLE;
	private double goalWeightKg = DEFAULT_DOUBLE;
	private Weight.WeightMeasure weightMeasure = Weight.WeightMeasure.Lb; // Default Lb.
	/**
	 * Null until first needed; isKilojoules(Context) fills it from SettingsManager and keeps the
	 * answer.
	 */
	private Boolean isKilojoules = null;
	
	public WidgetData(int date) {
		super(date);
	}
	
	/**
	 * Fields are read in exactly the order writeToParcel writes them, so changing one side without
	 * the other shifts every later value. weightMeasure is not in the parcel, so it keeps its Lb
	 * initial value.
	 */
	private WidgetData(Parcel p)
	{
		dateInt = p.readInt();
		rdi = p.readInt();
		activityKCal = p.readDouble();
		foodKCal = p.readDouble();
		final int kilojoules = p.readInt();
		// -1 restores the not-yet-read state, 1 means true and 0 means false.
		isKilojoules = kilojoules < 0 ? null : Boolean.valueOf(kilojoules == 1);
		currentWeightKg = p.readDouble();
		currentWeightDateInt = p.readInt();
		goalWeightKg = p.readDouble();		
	}
	
	public WidgetData(ActivityDay activityDay)
	{
		// The record is dated today, not by the activity day, and only activity energy is set.
		setDateInt(Utils.getCurrentDateInt());
		setActivityEnergy(activityDay.getTotalKCal());		
	}
	
	public WidgetData(RecipeJournalDay recipeDay, Context ctx) {
		final double energyPerDay = recipeDay.getEnergyPerDay(ctx);
		final RecommendedDailyIntake intake = recipeDay.getIntake();
		// A missing intake or a non-positive target falls back to 2000, e.g. an intake with rdi 0
		// yields 2000.
		final int rdi = (intake != null && intake.getRdi() > 0) 
				? intake.getRdi() 
				: 2000;
				
		setRdi(rdi);
		setDateInt(Utils.getCurrentDateInt());
		setFoodEnergy(energyPerDay);
	}
	
	@Override
	protected void clear()
	{
		super.clear();
		dateInt = 0;
		rdi = DEFAULT_INT;
		foodKCal = DEFAULT_DOUBLE;
		activityKCal = DEFAULT_DOUBLE;
		goalWeightKg = DEFAULT_DOUBLE;
		currentWeightKg = DEFAULT_DOUBLE;
		currentWeightDateInt = DEFAULT_INT;
		isKilojoules = null;
		weightMeasure = Weight.WeightMeasure.Lb;
	}
	
	public void setRdi(int value) {
		rdi = value;
	}
	
	public void setActivityEnergy(double kcal) {
		activityKCal = kcal;
	}
	
	public void setFoodEnergy(double kcal) {
		foodKCal = kcal;
	}
	
	public boolean isKilojoules(Context ctx) {
		// Without a Context the answer is kilocalories, and the cached setting is left untouched.
		if (ctx == null)
			return false;
		
		if (isKilojoules == null)
			isKilojoules = SettingsManager.isKilojoules(ctx);
		return isKilojoules;
	}
	
	public String getEnergyMeasureStr(Context ctx)
	{
		final int stringResId = isKilojoules(ctx) ? R.string.KilojouleShort : R.string.shared_kcal;
		return StringResource.getValue(ctx, stringResId);
	}
	
	public int getCurrentWeightDateInt()
	{
		return currentWeightDateInt;
	}
	
	public void setCurrentWeightDateInt(int value)
	{
		currentWeightDateInt = value;
	}
	
	public double getCurrentWeightKg()
	{
		return currentWeightKg;
	}
	
	public void setCurrentWeightKg(double value)
	{
		currentWeightKg = value;
	}
	
	public double getGoalWeightKg()
	{
		return goalWeightKg;
	}
	
	public Weight getCurrentWeight() {
		// Built from the stored kilograms and the current display unit, so the same weight shows
		// in whichever unit is set.
		return new Weight(weightMeasure, currentWeightKg);
	}
	
	public Weight.WeightMeasure getWeightMeasure() {
		return weightMeasure;
	}
	
	public void setWeightMeasure(Weight.WeightMeasure measure) {
		weightMeasure = measure;
	}
	
	public Weight getGoalWeight() {
		return new Weight(weightMeasure, goalWeightKg);
	}
	
	public void setGoalWeightKg(double value)
	{
		goalWeightKg = value;
	}
	
	/**
	 * @return the k/cals burned by activity 
	 */
	public double getActivityEnergy(Context ctx) {
		// The stored value is always kilocalories; conversion happens only on the way out.
		double result = activityKCal;		
		if (isKilojoules(ctx))
			result = EnergyMeasure.toKjs(result);
		return result;
	}
	
	/**
	 * @return the k/cals consumed by foods
	 */
	public double getFoodEnergy(Context ctx) {
		double result = foodKCal;		
		if (isKilojoules(ctx))
			result = EnergyMeasure.toKjs(result);
		return result;
	}
	
	/**
	 * @return the k/cal consumed by foods
	 */
	public double getFoodKCal() {
		return foodKCal;
	}
	
	/**
	 * @return the k/cal burned by physical activity
	 */
	public double getActivityKcal() {
		return activityKCal;
	}
	
	@Override
	public int getDateInt()
	{
		return dateInt;
	}
	
	public int getRdi() {
		return rdi;
	}
	
	public boolean hasRdi() {
		return rdi > 0;
	}
	
	/**
	 * @return RDI calorie-target, with a default of 2000
	 */
	public double getRdi(Context ctx) {
		double result;
		int originalRdi = rdi;
		// Only the DEFAULT_INT sentinel is replaced by 2000; any other stored value is used as is,
		// so an unset rdi reads as 2000 kcal or its kilojoule equivalent.
		if (originalRdi == DEFAULT_INT)
			originalRdi = 2000;
		result = originalRdi;
		if (isKilojoules(ctx))
			result = EnergyMeasure.toKjs(result);
		return result;
	}
	public int getRdiPercent()
	{
		// Only 0 is replaced here, e.g. 1500 kcal of food against an rdi of 2000 gives 75.
		final int target = rdi == 0 ? 2000 : rdi;
		return (int) Utils.round(foodKCal / target * 100, 0);
	}
	
	public int gerRemainingRdiPercent() {
		// Goes negative once food exceeds the target, e.g. 110 percent gives -10.
		return 100 - getRdiPercent();
	}
	
	/**
	 * @return { positive RDI - contribution }
	 */
	public double getRemainingFoodEnergy(Context ctx) {
		// The subtraction uses the raw rdi and food kilocalories, and only the difference is
		// converted to kilojoules.
		double result = Utils.toPositive(getRdi() - getFoodKCal());
		if (isKilojoules(ctx))
			result = EnergyMeasure.toKjs(result);
		return result;
	}

	@Override
	protected void addValueSetters(HashMap<String, ValueSetter> valueSetters)
	{
		// Keys must match the stored names exactly, and they mix lowercase spellings for the date
		// and energy fields with camel case for the weight fields.
		super.addValueSetters(valueSetters);
		valueSetters.put("dateint", new ValueSetter() {
			public void setValue(String stringValue) {
				dateInt = Integer.parseInt(stringValue);
			}
		});
		valueSetters.put("rdi", new ValueSetter() {
			public void setValue(String stringValue) {
				rdi = Integer.parseInt(stringValue);
			}
		});
		valueSetters.put("activitykcal", new ValueSetter() {
			public void setValue(String stringValue) {
				activityKCal = Double.parseDouble(stringValue);
			}
		});
		valueSetters.put("foodkcal", new ValueSetter() {
			public void setValue(String stringValue) {
				foodKCal = Double.parseDouble(stringValue);
			}
		});
		valueSetters.put("currentWeightKg", new ValueSetter() {
			public void setValue(String stringValue) {
				currentWeightKg = Double.parseDouble(stringValue);
			}
		});
		valueSetters.put("currentWeightDateInt", new ValueSetter() {
			public void setValue(String stringValue) {
				currentWeightDateInt = Integer.parseInt(stringValue);
			}
		});
		valueSetters.put("goalWeightKg", new ValueSetter() {
			public void setValue(String stringValue) {
				goalWeightKg = Double.parseDouble(stringValue);
			}
		});
		valueSetters.put("weightMeasure", new ValueSetter() {
			public void setValue(String stringValue) {
				// Takes the constant name, so any other string throws from WeightMeasure.parse.
				weightMeasure = Weight.WeightMeasure.parse(stringValue);
			}
		});
	}

	public static boolean isDefaultValue(int value)
	{
		return value == DEFAULT_INT;
	}
	
	public static boolean isDefaultValue(double value)
	{
		// Exact equality works because the sentinel is assigned directly, never computed.
		return value == DEFAULT_DOUBLE;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		out.writeInt(dateInt);
		out.writeInt(rdi);
		out.writeDouble(activityKCal);
		out.writeDouble(foodKCal);
		// Encodes the cached setting as -1, 0 or 1 so the not-yet-read state survives the round
		// trip.
		out.writeInt(isKilojoules == null ? -1 : (isKilojoules ? 1 : 0));
		out.writeDouble(currentWeightKg);
		out.writeInt(currentWeightDateInt);
		out.writeDouble(goalWeightKg);
	}
	
	public static final Parcelable.Creator<WidgetData> CREATOR = new Parcelable.Creator<WidgetData>()
	{
		public WidgetData createFromParcel(Parcel in) {
			return new WidgetData(in);
		}
		public WidgetData[] newArray(int size) {
			return new WidgetData[size];
		}
	};
	
	public static final String KEY = "WIDGET_DATA";
	
	public static WidgetData get(Context context, int dateInt) throws Exception {
		return get(context, dateInt, false);
	}
	
	/**
	 * With saveToCache the populated result is marked OK and written to the store; otherwise it is
	 * returned unsaved.
	 */
	public static WidgetData get(Context context, int dateInt, boolean saveToCache) throws Exception {
		WidgetData result = new WidgetData(dateInt);
		result.populate(context, R.string.path_widget_data, null, true, dateInt);
		
		if (saveToCache) {
			result.setStatusOK();
			result.saveToStore(context);
		}
		return result;
	}	
	
	@Override
	protected boolean setExceptionDataOnPopulateError()
	{
		return false;
	}
	
	@Override
	protected CacheDataBase createCacheDatabase(Context context) {
		return new WidgetDataBase(context);
	}
	
	public static void invalidateCache(Context context, int dateInt)
	{
		// A new instance for the date is built only so invalidate can be called on it.
		new WidgetData(dateInt).invalidate(context);
	}
}
