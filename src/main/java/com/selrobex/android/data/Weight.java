/*
 * Holds a weight stored in kilograms, together with the unit it should be displayed in. Values are
 * converted to pounds only when they are read or formatted. Static helpers convert between
 * kilograms and pounds using LBS_TO_KGS, build weights from either unit, and compute BMI from
 * kilograms and centimetres. The two BMI validation methods compare the current and goal weight
 * against the thresholds at the bottom of the class. One returns a single message for the first
 * value outside the acceptable range, and the other collects warnings for values outside the
 * normal range.
 */
package com.selrobex.android.data;

import android.content.Context;

import com.selrobex.android.CounterActivitySupport;
import com.selrobex.android.R;
import com.selrobex.android.resource.StringResource;
import com.selrobex.android.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Weight implements Serializable
{
	private static final long serialVersionUID = 8126365038771187658L;
	/**
	 * Display unit only: it never changes amountKg, which always holds kilograms.
	 */
	WeightMeasure measure;
	double amountKg;
	
	public Weight(WeightMeasure measure) {
		this(measure, 0);
	}
	
	public Weight(WeightMeasure _measure, double _amountKg)
	{
		measure = _measure;
		amountKg = _amountKg;
	}
	
	public static double toLbs(double kgs)
	{
		// Dividing by the kilograms-per-pound factor gives pounds, e.g. 10 kg / 0.45359237 ≈ 22.05
		// lb.
		return kgs / LBS_TO_KGS;
	}
	
	public static double toKgs(double lbs)
	{
		// Multiplying gives kilograms, e.g. 150 lb * 0.45359237 ≈ 68.04 kg.
		return lbs * LBS_TO_KGS;
	}
	
	public static double convert(double kgs, WeightMeasure targetMeasure)
	{
		// anything other than Kg (including null) is treated as Lb
		if (targetMeasure == WeightMeasure.Kg)
		{
			return kgs;
		}
		return toLbs(kgs);
	}
	
	public double getKgs()
	{
		return amountKg;
	}
	
	public double getLbs()
	{
		return toLbs(amountKg);
	}

	public double getAmount()
	{
		// Converts to the display unit; a null measure yields pounds through convert.
		return convert(amountKg, measure);
	}
	
	public String getRoundedAmountString() {
		return Utils.printDefaultNaturallyRounded(getAmount());
	}
	
	public String getAmountString()
	{
		double amt = getAmount();
		// Whole values print with no decimal part, e.g. 70.0 becomes "70", while 70.25 goes to
		// Utils.printAmount with 1 as its second argument.
		if(amt == (int)amt) {
			return String.valueOf((int)amt);
		}
		return Utils.printAmount(amt, 1);
	}
	
	public String getAmountRoundedString()
	{
		// Math.round rounds halves up, so 68.5 prints as "69".
		return String.valueOf(Math.round(getAmount()));
	}
	
	@Deprecated
	@Override
	public String toString() {
		// Prints only the default object representation with no unit; toString(Context) gives the
		// readable form.
		return super.toString();
	}
	
	/**
	 * Returns this weight in format '151.3 lbs'
	 */
	public String toString(Context ctx)
	{
		return getAmountString() + " " + getUnits(ctx);
	}
	
	/**
	 * @return the lowercase useful weight measure for diaries, e.g. lbs
	 */
	public String getUnits(Context ctx) {
		// measure must be non-null here, unlike getAmount, which tolerates null.
		return measure.toString(ctx).toLowerCase();
	}
	
	public WeightMeasure getMeasure() {
		return measure;
	}
	
	public static Weight fromLbs(double amountLb) {
		// The pound input is converted so the object still stores kilograms, while Lb stays the
		// display unit.
		double amountKg = Weight.toKgs(amountLb);
		return new Weight(WeightMeasure.Lb, amountKg);
	}
	
	public static Weight fromKgs(double amountKg) {
		return new Weight(WeightMeasure.Kg, amountKg);
	}
	
	public static double getBmi(double weightKg, double heightCms)
	{
		// Height is turned into metres before squaring, e.g. 70 kg at 175 cm gives 70 / 1.75² ≈
		// 22.9.
		return weightKg / Math.pow(heightCms / 100, 2);
	}
	
	public static Weight getBestFitValue(double weightKg) {
		// A whole-number argument is displayed in Kg and a fractional one in Lb, e.g. 70.0 gives
		// Kg and 70.3 gives Lb; either way the argument is stored as kilograms.
		return (((int)weightKg) == weightKg)
			? new Weight(WeightMeasure.Kg, weightKg)
			: new Weight(WeightMeasure.Lb, weightKg);
	}
	
	public static String getBmiValidationResult(Context _context, Weight _weight, Weight _goalWeight, Height _height)
	{
		// Null is returned both when an input is missing and when every BMI is within the
		// acceptable range.
		if (_weight == null || _goalWeight == null || _height == null)
		{
			return null;
		}
		
		// -1 marks that no check failed.
		int strResultId = -1;
		
		double weightBmi = getBmi(_weight.getKgs(), _height.getCms());
		double goalWeightBmi = getBmi(_goalWeight.getKgs(), _height.getCms());
		// Only the first failure is reported, checked in this order: low current, low goal, high
		// current, high goal. So a current BMI of 14 reports the low-weight message even if the
		// goal BMI is above 80.
		if (weightBmi < BMI_OUTSIDE_ACCEPTABLE_LOWER)
		{
			strResultId = R.string.weigh_in_bmi_unacceptably_low_weight;
		}
		else if (goalWeightBmi < BMI_OUTSIDE_ACCEPTABLE_LOWER)
		{
			strResultId = R.string.weigh_in_bmi_unacceptably_low_goal;
		}
		else if (weightBmi > BMI_OUTSIDE_ACCEPTABLE_UPPER)
		{
			strResultId = R.string.weigh_in_bmi_unacceptably_high_weight;
		}
		else if (goalWeightBmi > BMI_OUTSIDE_ACCEPTABLE_UPPER)
		{
			strResultId = R.string.weigh_in_bmi_unacceptably_high_goal;
		}		
		
		return strResultId != -1 ? CounterActivitySupport.getStringResource(_context, strResultId) : null;
	}
	
	public static List<String> getBmiValidationWarnings(Context _context, Weight _weight, Weight _goalWeight, Height _height)
	{
		if (_weight == null || _goalWeight == null || _height == null)
		{
			return null;
		}
		
		List<String> warnings = new ArrayList<String>();
		
		// Each weight is checked on its own against the normal range, so zero, one or two warnings
		// come back; an empty list means both BMIs are between 18.5 and 60 inclusive.
		double weightBmi = getBmi(_weight.getKgs(), _height.getCms());
		double goalWeightBmi = getBmi(_goalWeight.getKgs(), _height.getCms());
		if (weightBmi < BMI_OUTSIDE_NORMAL_LOWER)
		{
			warnings.add(CounterActivitySupport.getStringResource(_context, R.string.weigh_in_bmi_warn_low_weight));
		}
		else if (weightBmi > BMI_OUTSIDE_NORMAL_UPPER)
		{
			warnings.add(CounterActivitySupport.getStringResource(_context, R.string.weigh_in_bmi_warn_high_weight));
		}
		
		if (goalWeightBmi < BMI_OUTSIDE_NORMAL_LOWER)
		{
			warnings.add(CounterActivitySupport.getStringResource(_context, R.string.weigh_in_bmi_warn_low_goal));
		}
		else if (goalWeightBmi > BMI_OUTSIDE_NORMAL_UPPER)
		{
			warnings.add(CounterActivitySupport.getStringResource(_context, R.string.weigh_in_bmi_warn_high_goal));
		}
		
		return warnings;
	}
	
	public static enum WeightMeasure
	{
		Kg,
		Lb;
		
		public static WeightMeasure parse(String measure)
		{
			// Expects the exact constant name "Kg" or "Lb"; Enum.valueOf throws
			// IllegalArgumentException for any other name and NullPointerException for null.
			return Enum.valueOf(WeightMeasure.class, measure);
		}
		
		public static WeightMeasure fromOrdinal(int value)
		{
			// Only the Kg ordinal maps to Kg; every other integer, including out-of-range ones,
			// maps to Lb.
			return (value == Kg.ordinal()) ? Kg : Lb;
		}
		
		public String toString(Context _context)
		{
			String str = null;
			switch (this)
			{
			case Kg:
				str = StringResource.getValue(_context, R.string.Kg);
				break;
				
			case Lb:
				str = StringResource.getValue(_context, R.string.Lb);
				break;
				
			default:
				str = super.toString();
				break;
			}
			
			return str;
		}
		
		public static WeightMeasure getPreferred(Context _context) {
			// The preference is the unit held by the WidgetData record for today's date, as loaded
			// from its store.
			WidgetData wd = new WidgetData(Utils.getCurrentDateInt());
			wd.loadFromStore(_context);
			return wd.getWeightMeasure();
		}
		
		@Override
		@Deprecated
		public String toString() {
			return super.toString();
		}
	}

	/**
	 * Kilograms per pound; toLbs and toKgs both depend on it.
	 */
	public static final double LBS_TO_KGS = 0.453592370 ;
	/**
	 * The normal bounds drive getBmiValidationWarnings, and the wider acceptable bounds below
	 * drive getBmiValidationResult.
	 */
	public static final double BMI_OUTSIDE_NORMAL_LOWER = 18.5;
	public static final double BMI_OUTSIDE_NORMAL_UPPER = 60;
	public static final double BMI_OUTSIDE_ACCEPTABLE_UPPER = 80;
	public static final double BMI_OUTSIDE_ACCEPTABLE_LOWER = 15;
}
