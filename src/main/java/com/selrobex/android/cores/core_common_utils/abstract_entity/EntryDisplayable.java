/*
 * Displayable entry that extends ProfileSyncer with a portion count, a maximum length, a display
 * name and a calorie calculation from a double. Its recipe-based values and long title are
 * suspending calls whose Double or String results come back through the continuation.
 */
package com.selrobex.android.cores.core_common_utils.abstract_entity;

import android.content.Context;

import com.selrobex.android.cores.core_common_utils.utils.ProfileSyncer;

import kotlin.coroutines.Continuation;

public interface EntryDisplayable extends ProfileSyncer {
    /**
     * Re-declared from ProfileSyncer with a raw Continuation.
     */
    @Override
    Object syncProfile(Context context, Continuation continuation);

    public abstract int getPortionCount();

    public abstract String displayName(Context context);

    Object get(RecipeNutritionEntry recipeNutritionEntry, int portionCount, Context context, Continuation<? super Double> continuation);

    Object getCalories(RecipeNutritionEntry recipeNutritionEntry, int portionCount, Context context, Continuation<? super Double> continuation);

    Object longTitle(Context context, Continuation<? super String> continuation);

    public abstract int getMaxLength();

    double calculateCalories(double d);
}
