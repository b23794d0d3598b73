package com.selrobex.android.cores.core_common_utils.abstract_entity;

/**
 * A meal plan day's nutrient totals.
 */
public interface NutritionValues {
    double getCalories();

    double getCarbohydrates();

    double getCholesterol();

    double getFat();

    double getProtein();

    double getSaturatedFat();

    double getSodium();

    double getSugar();

    double getWater();

    /** The calories, converted to the user's energy unit when converted is true. */
    double getCaloriesIn(boolean converted);
}
