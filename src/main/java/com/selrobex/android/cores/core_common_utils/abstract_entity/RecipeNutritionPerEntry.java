/*
 * Per-entry nutrient values for a recipe, returned as doubles: energy, carbohydrate, fat, protein,
 * fiber, sugar, sodium, cholesterol, net carbs and an RDI value. Identity comes from a recipe id
 * and a recipe portion id.
 */
package com.selrobex.android.cores.core_common_utils.abstract_entity;

import android.content.Context;

import kotlin.coroutines.Continuation;

public interface RecipeNutritionPerEntry {
    public abstract double getCarbohydratePerEntry();

    public abstract double getCholesterolPerEntry();

    public abstract double getEnergyPerEntry();

    /**
     * Suspending overload of getEnergyPerEntry; its Double arrives through the continuation,
     * alongside the plain synchronous getter.
     */
    public abstract Object getEnergyPerEntry(Context context, Continuation<? super Double> continuation);

    public abstract double getFatPerEntry();

    public abstract double getFiberPerEntry();

    public abstract double getNetCarbsPerEntry();

    public abstract double getProteinPerEntry();

    public abstract double getRdiPerEntry();

    public abstract long getRecipeID();

    long getRecipePortionID();

    public abstract double getSodiumPerEntry();

    public abstract double getSugarPerEntry();
}
