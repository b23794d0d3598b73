/*
 * Names the two energy units the app can show and converts between them. Conversion uses
 * 0.239005736 kcal per kJ, so dividing turns kcal into kJ and multiplying turns kJ into kcal;
 * Double.MIN_VALUE passes through unchanged in both directions.
 */
package com.selrobex.android.domain;

import android.content.Context;

import com.selrobex.android.R;

public enum EnergyMeasure {
    Calories,
    Kilojoules;

    public static EnergyMeasure fromIndex(int index) {
        return EnergyMeasure.values()[index];
    }

    public String getDisplayName(Context context) {
        if (context == null) {
            throw new IllegalStateException("Context is undefined");
        }

        switch (this) {
            case Kilojoules:
                return context.getString(R.string.EnergyMeasurementKilojoules);
            case Calories:
                return context.getString(R.string.EnergyMeasurementCalories);
        }

        // Reached only if a constant has no case above; returns the constant name.
        return super.toString();

    }

    /**
     * Example: 100 kcal divided by 0.239005736 gives about 418.4 kJ.
     */
    public static double caloriesToKilojoules(double calories) {
        return (calories == Double.MIN_VALUE) ? calories : calories / 0.239005736d;
    }

    public static double kilojoulesToCalories(double kilojoules) {
        return (kilojoules == Double.MIN_VALUE) ? kilojoules : kilojoules * 0.239005736d;
    }

    public static String[] getDisplayNames(Context context) {
        return new String[]{
                Calories.getDisplayName(context),
                Kilojoules.getDisplayName(context)
        };
    }
}
