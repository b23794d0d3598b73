/*
 * Nutrition values contract: calories, carbs and fat as doubles, a fiber presence flag, a unit
 * name and an enabled flag. It also gives name matching for a string and three display labels.
 */
package com.selrobex.android.cores.core_common_utils.abstract_entity;

public interface NutritionValues2 {

    public abstract double getCalories();

    public abstract double getCarbs();

    public abstract boolean hasFiber();

    public abstract double getFat();

    public abstract String getUnitName();

    public abstract boolean isEnabled();

    public abstract boolean matchesName(String name);

    public abstract String getPrimaryLabel();

    public abstract String getSecondaryLabel();

    String getTertiaryLabel();
}
