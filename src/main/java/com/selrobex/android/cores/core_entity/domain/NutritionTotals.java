/*
 * Holds nine nutrient totals as doubles and exposes them through NutritionValues. Values arrive
 * either all at once through the full constructor or through repeated add calls that sum another
 * NutritionValues into each field. getCaloriesIn can report the calorie total converted through
 * EnergyMeasure, and isEmpty judges emptiness from the three macronutrients alone.
 */
package com.selrobex.android.cores.core_entity.domain;

import com.selrobex.android.cores.core_common_utils.abstract_entity.NutritionValues;

public final class NutritionTotals implements NutritionValues {
    private double calories;
    private double carbohydrates;
    private double cholesterol;
    private double fat;
    private double protein;
    private double saturatedFat;
    private double sodium;
    private double sugar;
    private double water;

    /**
     * Arguments run calories, carbohydrates, protein, fat, sugar, water, sodium, cholesterol,
     * saturatedFat, which is not the field order above, so positional callers must follow this
     * list; each value goes through its setter.
     */
    public NutritionTotals(double calories, double carbohydrates, double protein, double fat, double sugar, double water, double sodium, double cholesterol, double saturatedFat) {
        setCalories(calories);
        setCarbohydrates(carbohydrates);
        setProtein(protein);
        setFat(fat);
        setSugar(sugar);
        setWater(water);
        setSodium(sodium);
        setCholesterol(cholesterol);
        setSaturatedFat(saturatedFat);
    }

    /**
     * Starts with every total at 0.0, ready for add.
     */
    public NutritionTotals() {
    }

    @Override
    public double getCalories() {
        return this.calories;
    }

    @Override
    public double getCarbohydrates() {
        return this.carbohydrates;
    }

    @Override
    public double getCholesterol() {
        return this.cholesterol;
    }

    @Override
    public double getFat() {
        return this.fat;
    }

    @Override
    public double getProtein() {
        return this.protein;
    }

    @Override
    public double getSaturatedFat() {
        return this.saturatedFat;
    }

    @Override
    public double getSodium() {
        return this.sodium;
    }

    @Override
    public double getSugar() {
        return this.sugar;
    }

    @Override
    public double getWater() {
        return this.water;
    }

    /** The fiber total: MealPlanDay passes fiber in the water slot (JournalColumn.Fiber reads it there). */
    public double getFiber() {
        return getWater();
    }

    /** The net-carb total: MealPlanDay passes net carbs in the saturated-fat slot. */
    public double getNetCarbs() {
        return getSaturatedFat();
    }

    /**
     * Sums field by field, and a null argument leaves every total unchanged. Example: totals of
     * 100 calories and 5 protein plus a value with 50 calories and 2 protein give 150 and 7, and
     * the other seven fields grow the same way.
     */
    public final void add(NutritionValues nutritionValues) {
        if (nutritionValues != null) {
            setCalories(getCalories() + nutritionValues.getCalories());
            setCarbohydrates(getCarbohydrates() + nutritionValues.getCarbohydrates());
            setProtein(getProtein() + nutritionValues.getProtein());
            setFat(getFat() + nutritionValues.getFat());
            setSugar(getSugar() + nutritionValues.getSugar());
            setWater(getWater() + nutritionValues.getWater());
            setSodium(getSodium() + nutritionValues.getSodium());
            setCholesterol(getCholesterol() + nutritionValues.getCholesterol());
            setSaturatedFat(getSaturatedFat() + nutritionValues.getSaturatedFat());
        }
    }

    @Override
    public double getCaloriesIn(boolean converted) {
        // Unconverted returns the stored calories. Converted passes them through
        // EnergyMeasure.Companion.toKilojoules.
        if (!converted) {
            return getCalories();
        }
        EnergyMeasure.Companion companion = EnergyMeasure.Companion;
        return companion.toKilojoules(getCalories());
    }

    /**
     * Only carbohydrates, protein and fat are checked, so totals with 120 calories but zero for
     * all three still count as empty. Negative values count as none as well.
     */
    public final boolean isEmpty() {
        return getCarbohydrates() <= 0.0 && getProtein() <= 0.0 && getFat() <= 0.0;
    }

    public final void setCalories(double calories) {
        this.calories = calories;
    }

    public final void setCarbohydrates(double carbohydrates) {
        this.carbohydrates = carbohydrates;
    }

    public final void setCholesterol(double cholesterol) {
        this.cholesterol = cholesterol;
    }

    public final void setFat(double fat) {
        this.fat = fat;
    }

    public final void setProtein(double protein) {
        this.protein = protein;
    }

    public final void setSaturatedFat(double saturatedFat) {
        this.saturatedFat = saturatedFat;
    }

    public final void setSodium(double sodium) {
        this.sodium = sodium;
    }

    public final void setSugar(double sugar) {
        this.sugar = sugar;
    }

    public final void setWater(double water) {
        this.water = water;
    }
}
