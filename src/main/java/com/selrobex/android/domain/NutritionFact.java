/*
 * Lists the nutrient fields of a custom food entry and maps each one to display text from string
 * resources. The static helpers ask the current market, through MarketManager, for unit strings
 * and the visible nutrient list. They fall back to milligrams or an empty list when the context is
 * null, the market lookup throws or returns null, or the unit is empty. Calorie labels switch
 * between calorie and kilojoule wording according to the app's energy setting.
 */
package com.selrobex.android.domain;

import android.content.Context;
import android.text.TextUtils;

import com.selrobex.android.R;
import com.selrobex.android.ui.fragments.CustomEntryNutritionFactsEditFragment;

public enum NutritionFact {

    servingType,
    servingSize,
    metricServingSize,
    calories,
    caloriesFromFat,
    totalFat,
    saturatedFat,
    polyunsaturatedFat,
    monounsaturatedFat,
    transFat,
    cholesterol,
    sodium,
    potassium,
    carbohydrate,
    fiber,
    sugar,
    otherCarbohydrate,
    protein,
    vitaminA,
    vitaminC,
    calcium,
    iron;

    /**
     * Returns null instead of throwing for an unknown name or a null string, because
     * Enum.valueOf's exceptions are caught.
     */
    public static NutritionFact parse(String str) {
        try {
            return Enum.valueOf(NutritionFact.class, str);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Takes its unit from the market's cholesterol unit string.
     */
    public static CustomEntryNutritionFactsEditFragment.Measure getServingSizeMeasure(Context context) {
        Market mr = getMarket(context);
        if (mr == null) return CustomEntryNutritionFactsEditFragment.Measure.mg;
        String ms = mr.getCholesterolUnit();
        if (TextUtils.isEmpty(ms)) return CustomEntryNutritionFactsEditFragment.Measure.mg;
        return CustomEntryNutritionFactsEditFragment.Measure.Companion.fromString(ms);
    }

    /**
     * Takes its unit from the market's potassium unit string.
     */
    public static CustomEntryNutritionFactsEditFragment.Measure getMetricServingMeasure(Context context) {
        Market mr = getMarket(context);
        if (mr == null) return CustomEntryNutritionFactsEditFragment.Measure.mg;
        String ms = mr.getPotassiumUnit();
        if (TextUtils.isEmpty(ms)) return CustomEntryNutritionFactsEditFragment.Measure.mg;
        return CustomEntryNutritionFactsEditFragment.Measure.Companion.fromString(ms);
    }

    /**
     * Takes its unit from the market's sodium unit string; a non-empty unit is turned into a
     * Measure by fromString.
     */
    public static CustomEntryNutritionFactsEditFragment.Measure getCaloriesMeasure(Context context) {
        Market mr = getMarket(context);
        if (mr == null) return CustomEntryNutritionFactsEditFragment.Measure.mg;
        String ms = mr.getSodiumUnit();
        if (TextUtils.isEmpty(ms)) return CustomEntryNutritionFactsEditFragment.Measure.mg;
        return CustomEntryNutritionFactsEditFragment.Measure.Companion.fromString(ms);
    }

    /**
     * Returns an empty array, not null, when no market is available, so callers can loop over the
     * result without a check.
     */
    public static NutritionFact[] getAvailableFacts(Context context) {
        Market mr = getMarket(context);
        if (mr == null) return new NutritionFact[0];
        return mr.getVisibleNutrients();
    }

    /**
     * Turns every failure into null: a null context skips the lookup, and any exception from
     * MarketManager is swallowed.
     */
    private static Market getMarket(Context context) {
        if (context == null) return null;
        try {
            return MarketManager.getMarket(context);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Only servingSize has its own placeholder text; every other fact reuses its label.
     */
    public String getPlaceholder(Context context) {
        switch (this) {
            case servingSize:
                return context.getString(R.string.custom_entry_edit_serving_size_placeholder);
            default:
                return getLabel(context);
        }
    }

    /**
     * Only calories and caloriesFromFat are accepted, and any other fact throws
     * IllegalStateException. Example: calories with energyTypeKJ true returns the kilojoules
     * label.
     */
    public String getEnergyLabel(Context context, boolean energyTypeKJ) {
        String label = "";
        switch (this) {
            case calories:
                label = context.getString(energyTypeKJ ? R.string.custom_entry_edit_kilojoules_label : R.string.custom_entry_edit_calories_label);
                break;
            case caloriesFromFat:
                label = context.getString(energyTypeKJ ? R.string.custom_entry_edit_kilojoules_from_fat_label : R.string.custom_entry_edit_calories_from_fat_label);
                break;
            default:
                throw new IllegalStateException("This energy property is not supported.");
        }
        return label;
    }

    public String getLabel(Context context) {
        switch (this) {
            case servingSize:
                return context.getString(R.string.custom_entry_edit_serving_size_label);
            case metricServingSize:
                return context.getString(R.string.custom_entry_edit_metric_serving_size_label);
            case calories:
                // Both energy facts read the kilojoule setting on every call, so the label follows
                // changes to that setting.
                return getEnergyLabel(context, com.selrobex.android.AppSettings.isEnergyKilojoules(context));
            case caloriesFromFat:
                return getEnergyLabel(context, com.selrobex.android.AppSettings.isEnergyKilojoules(context));
            case totalFat:
                return context.getString(R.string.custom_entry_edit_fat_label);
            case saturatedFat:
                return context.getString(R.string.custom_entry_edit_saturated_fat_label);
            case polyunsaturatedFat:
                return context.getString(R.string.custom_entry_edit_polyunsaturated_fat_label);
            case monounsaturatedFat:
                return context.getString(R.string.custom_entry_edit_monounsaturated_fat_label);
            case transFat:
                return context.getString(R.string.custom_entry_edit_trans_fat_label);
            case cholesterol:
                return context.getString(R.string.custom_entry_edit_cholesterol_label);
            case sodium:
                return context.getString(R.string.custom_entry_edit_sodium_label);
            case potassium:
                return context.getString(R.string.custom_entry_edit_potassium_label);
            case carbohydrate:
                return context.getString(R.string.custom_entry_edit_carbohydrate_label);
            case fiber:
                return context.getString(R.string.custom_entry_edit_fiber_label);
            case sugar:
                return context.getString(R.string.custom_entry_edit_sugar_label);
            case otherCarbohydrate:
                return context.getString(R.string.custom_entry_edit_other_carbohydrate_label);
            case protein:
                return context.getString(R.string.custom_entry_edit_protein_label);
            case vitaminA:
                return context.getString(R.string.custom_entry_edit_vitamin_a_label);
            case vitaminC:
                return context.getString(R.string.custom_entry_edit_vitamin_c_label);
            case calcium:
                return context.getString(R.string.custom_entry_edit_calcium_label);
            case iron:
                return context.getString(R.string.custom_entry_edit_iron_label);
            // Only servingType reaches this branch; it has no label resource and shows its
            // constant name.
            default:
                return super.toString();
        }
    }

    @Override
    @Deprecated
    public String toString() {
        return super.toString();
    }

    public enum ServingType {
        perServing,
        per100g
    }
}
