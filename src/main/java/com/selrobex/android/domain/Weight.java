/*
 * Holds a body weight that is always stored in kilograms, together with the unit chosen for
 * display, converting at 0.45359237 kg per pound. Display methods convert the stored kilograms
 * into that unit through getAmount. Static helpers compute BMI from kilograms and centimetres and
 * map it to a localized error or warning using fixed thresholds. Gson adapters write the unit as
 * its ordinal and the amount in kilograms, then read them back the same way.
 */
package com.selrobex.android.domain;

import android.content.Context;

import com.selrobex.android.R;
import com.selrobex.android.util.DateUtils;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class Weight implements Serializable {
	
	private static final long serialVersionUID = 8126365038771187658L;

	public static enum WeightMeasure {
		Kg,
		Lb
		;
		/**
		 * Any ordinal other than Kg's maps to Lb, so 1 and 7 both give Lb.
		 */
		public static WeightMeasure fromOrdinal(int i) {
			return Kg.ordinal() == i ? Kg : Lb;
		}
		/**
		 * Returns the localized label, with the enum name as a fallback.
		 */
		public String getLabel(Context context) {
			switch (this) {
				case Kg: return context.getString(R.string.Kg);
				case Lb: return context.getString(R.string.Lb);
			}
			return super.toString();
		}
		/**
		 * Enum.valueOf throws IllegalArgumentException for an unknown name and
		 * NullPointerException for null.
		 */
		public static WeightMeasure fromName(String name) {
			return Enum.valueOf(WeightMeasure.class, name);
		}
	}
	WeightMeasure measure;
	/**
	 * Always kilograms, whatever the measure; fromLb converts before storing.
	 */
	double amountKg;
	
	public Weight(WeightMeasure measure, double amountKg) {
		this.measure = measure;
		this.amountKg = amountKg;
	}

	/**
	 * BMI is kilograms divided by the square of the height in metres. For example, 70 kg and 175
	 * cm give 70 / 3.0625 ≈ 22.86. A height of 0 yields Infinity, or NaN when the weight is also
	 * 0.
	 */
	public static double computeBmi(double weightKg, double heightCm) {
		double meter = heightCm / 100.0;
		double div = Math.pow(meter, 2);
		double result = weightKg/div;
		return result;
	}
	
	/**
	 * Returns only the first match, checking the current weight before the goal and low before
	 * high. For example, BMI 14 with goal BMI 90 gives only the low-weight message. Returns null
	 * if any argument is null or both values lie within 15 to 80.
	 */
	public static String getBmiError(Context context, Weight weight,
			Weight goal, Height height) {
		if (weight == null || goal == null || height == null) {
			return null;
		}
		double bmi = computeBmi(weight.getAmountKg(),height.getAmountCm());
		double goalBmi = computeBmi(goal.getAmountKg(),height.getAmountCm());
		int resourceId = -1;
		if (bmi < 15) {
			resourceId = R.string.weigh_in_bmi_unacceptably_low_weight;
		} else if (goalBmi < 15) {
			resourceId = R.string.weigh_in_bmi_unacceptably_low_goal;
		} else if (bmi > 80) {
			resourceId = R.string.weigh_in_bmi_unacceptably_high_weight;
		} else if (goalBmi > 80) {
			resourceId = R.string.weigh_in_bmi_unacceptably_high_goal;
		}
		if (resourceId != -1) {
			return context.getString(resourceId);
		}
		return null;
	}
	
	/**
	 * The else-if chain adds at most one warning, and both bounds of the current weight are
	 * checked before the goal; for example, BMI 22 with goal BMI 17 gives the low-goal warning.
	 * Returns null when an argument is null, and an empty list when both values lie within 18.5 to
	 * 60.
	 */
	public static List<String> getBmiWarnings(Context context, Weight weight,
			Weight goal, Height height) {
		if (weight == null || goal == null || height == null) {
			return null;
		}
		List<String> result = new ArrayList<String>();
		double bmi = computeBmi(weight.getAmountKg(),height.getAmountCm());
		double goalBmi = computeBmi(goal.getAmountKg(),height.getAmountCm());
		if (bmi < 18.5) {
			result.add(context.getString(R.string.weigh_in_bmi_warn_low_weight));
		} else if (bmi > 60) {
			result.add(context.getString(R.string.weigh_in_bmi_warn_high_weight));
		} else if (goalBmi < 18.5) {
			result.add(context.getString(R.string.weigh_in_bmi_warn_low_goal));
		} else if (goalBmi > 60) {
			result.add(context.getString(R.string.weigh_in_bmi_warn_high_goal));
		}
		
		return result;
	}

	/**
	 * Json format adapter for Weight object
	 */
	public static class WeightSerializer implements JsonSerializer<Weight> {
		@Override
		public JsonElement serialize(Weight src, Type typeOfSrc,
				JsonSerializationContext context) {
			JsonObject jsonNode = new JsonObject();
			// Stores the ordinal, so reordering the enum constants would change how stored values
			// are read back.
			jsonNode.addProperty("measure", src.getMeasure().ordinal());
			jsonNode.addProperty("amountkg", src.getAmountKg());
			return jsonNode;
		}
	}
	
	/**
	 * Json format adapter for Weight object
	 */
	public static class WeightDeserializer implements JsonDeserializer<Weight> {
		@Override
		public Weight deserialize(JsonElement json, Type typeOfT,
				JsonDeserializationContext context) {
			JsonObject jsonNode = json.getAsJsonObject();
			// A missing key makes get return null and the following call throw.
			WeightMeasure measure = WeightMeasure.fromOrdinal(jsonNode.get("measure").getAsInt());
			double amountKg = jsonNode.get("amountkg").getAsDouble();
			Weight o = new Weight(measure, amountKg);
			return o;
		}		
	}
	
	public WeightMeasure getMeasure() {
		return measure;
	}

	public String formatWithMeasure(Context context) {
		return formatAmount(context) + " " + 
			getMeasureName(context);
	}

	/**
	 * Whole amounts print without decimals, for example 70.0 gives "70". Other amounts go through
	 * DateUtils.formatNumber with one fraction digit.
	 */
	public String formatAmount(Context context) {
		double amount = getAmount();
		int intAmount = (int)amount;
		if (amount == intAmount) {
			return String.valueOf(intAmount);
		} else {
			return DateUtils.formatNumber(context, amount, 1);
		}
	}

	/**
	 * Math.round rounds halves up, so 154.5 gives "155".
	 */
	public String getRoundedAmount() {
		return String.valueOf(Math.round(getAmount()));
	}

	public String getMeasureName(Context context) {
		return measure.getLabel(context).toLowerCase();
	}

	public double getAmountKg() {
		return amountKg;
	}
	
	public double getAmount() {
		return toMeasureUnit(amountKg,measure);
	}

	/**
	 * For pounds, the converted value goes through DateUtils.round with 2 digits; for example, 70
	 * kg converts to 154.3235… before rounding.
	 */
	public static double toMeasureUnit(double amountKg,
			WeightMeasure measure) {
		if (measure == WeightMeasure.Kg) {
			return amountKg;
		}
		return DateUtils.round(kgToLb(amountKg),2);
	}
	
	public static double kgToLb(double amountKg) {
		return amountKg/0.45359237;
	}
	/**
	 * Unlike getAmount, this value is not rounded.
	 */
	public double getAmountLb() {
		return kgToLb(amountKg);
	}
	public static double lbToKg(double amountLb) {
		return amountLb*0.45359237;
	}

	@Deprecated
	@Override
	public String toString() {
		return super.toString();
	}
	public static Weight fromKg(double amountKg) {
		return new Weight(WeightMeasure.Kg, amountKg);
	}
	/**
	 * Stores kilograms but keeps Lb for display; for example, 150 lb is stored as 68.0388555 kg.
	 */
	public static Weight fromLb(double amountLb) {
		double amountKg = lbToKg(amountLb);
		return new Weight(WeightMeasure.Lb, amountKg);
	}
	
}
