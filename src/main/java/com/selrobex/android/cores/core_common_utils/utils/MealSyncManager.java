/*
 * Syncs and clears meals through a SyncContext. It loads favorites, meals, entries, goals, days,
 * weeks, summaries and pending items, and saves nutrition goals, all in suspending calls that
 * deliver their results through the continuation. syncMeals, clearMeals and getMealFilter are the
 * only synchronous members.
 */
package com.selrobex.android.cores.core_common_utils.utils;

import android.content.Context;

import filter.MealFilter;
import kotlin.coroutines.Continuation;

public interface MealSyncManager {
    /**
     * syncMeals takes a callback run when the sync is done; clearMeals takes the same context and
     * flag without one.
     */
    void syncMeals(SyncContext ctx, boolean isDefault, Runnable callback);
    void clearMeals(SyncContext ctx, boolean isDefault);
    Object loadFavoritesAsync(Context context, Continuation cont);
    Object loadMealsAsync(Context context, Continuation cont);
    /**
     * Entries are keyed by two ints rather than a Context.
     */
    Object loadEntriesAsync(int dayOfWeek, int monthOfYear, Continuation cont);
    /**
     * Takes one int and eighteen doubles in fixed order before the continuation. Because the
     * doubles share one type, a swapped pair still compiles, so the argument order must match this
     * declaration exactly.
     */
    Object saveNutritionGoals(int height, double heightM, double heightInches, double weightKg, double weightLbs, double activityLevel, double dateInt, double weightCategory, double streakWeeksCo2, double rpmWeeksCo2Avg, double partnerStreak, double streakWeeks, double rpmWeeks, double partner, double activeTimeAmount, double activeTimeValue, double f2t, double t2f, double currentDay, Continuation cont);
    Object loadGoalsAsync(Context context, boolean isDefault, Continuation cont);
    Object loadDayAsync(Context context, int timezoneOffset, Continuation cont);

    Object loadSummaryAsync(Continuation cont);

    MealFilter getMealFilter();

    Object loadWeekAsync(Context context, int forceInit, Continuation cont);
    Object loadPendingAsync(Continuation cont);
}
