/*
 * Lists the two energy units and converts values between them. Localized display names come from a
 * static Context, which fromOrdinal, getAllTypes or setContext must set before toString is called.
 */
package com.selrobex.android.data;

import android.content.Context;

import com.selrobex.android.R;
import com.selrobex.android.resource.StringResource;

/**
 * For unit of measure energy 
 */
public enum EnergyMeasure {

	Calories,
	Kilojoules;

	/**
	 * Kilocalories per kilojoule; toKjs divides by it and toCals multiplies.
	 */
	private final static double KJ_TO_CAL = 0.239005736;
	
	/**
	 * Shared by all constants; toString throws until one of the setters has stored a context.
	 */
	private static Context _ctx;
	
	public static EnergyMeasure parse(String value){
		// Expects the constant name, not the localized toString text, and throws
		// IllegalArgumentException for any other string.
		return Enum.valueOf(EnergyMeasure.class, value);
	}

	public static EnergyMeasure fromOrdinal(Context ctx, int ordinal) {
		_ctx = ctx;
		// An ordinal outside 0 to 1 throws ArrayIndexOutOfBoundsException.
		return EnergyMeasure.values()[ordinal];
	}

	@Override
	public String toString() {
		if(_ctx == null)
			throw new IllegalStateException("Context is undefined");
		
		String result;
		switch(this){
		case Calories:
			result = StringResource.getValue(_ctx, R.string.EnergyMeasurementCalories);
			break;
		case Kilojoules:
			result = StringResource.getValue(_ctx, R.string.EnergyMeasurementKilojoules);
			break;
		default:
			result = super.toString();
			break;
		}
		return result;
	}

	public static EnergyMeasure[] getAllTypes(Context ctx){
		_ctx = ctx;
		return new EnergyMeasure[]{Calories, Kilojoules};
	}
	
	public static double toKjs(double value){
		// Double.MIN_VALUE passes through unchanged; any other value is converted, e.g. 100 kcal
		// becomes about 418.4 kJ.
		return value != Double.MIN_VALUE ? value / KJ_TO_CAL : value;
	}
	
	public static double toCals(double value){
		return value != Double.MIN_VALUE ? value * KJ_TO_CAL : value;
	}
	
	public static void setContext(Context context){
		_ctx = context;
	}
}
