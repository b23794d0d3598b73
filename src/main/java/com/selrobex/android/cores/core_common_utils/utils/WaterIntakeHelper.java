/*
 * Converts water amounts between small units, big units and millis values, supplies bounds and
 * defaults for drinks and goals, and builds labels. Conversions, bounds and defaults are
 * synchronous, while the label and amount providers suspend.
 */
package com.selrobex.android.cores.core_common_utils.utils;

import android.content.Context;

import kotlin.coroutines.Continuation;

public interface WaterIntakeHelper {
    int getId();
    String convertToSmallUnitsString(int val);
    int convertBigWaterUnitsToMillis(double val);
    int convertToMillisFromSmallUnit(int val);
    int fetchMaxDailyWaterGoalMillis();
    String fetchSmallUnitsInputHintLabel(Context ctx);
    int fetchDefaultDrinkSize();
    String fetchBigUnitsInputHintLabel(Context ctx);
    int fetchDefaultGoal();
    int roundDrinkSizeToAvoidDecimalPlace(int val);
    int fetchMinDrinkSizeMillis();
    int fetchMaxDrinkSizeMillis();
    int fetchMaxConsumedWaterMillis();
    Object convertToBigUnitsString(Context ctx, int val, Continuation cont);
    Object provideConsumedAmount(Context ctx, int val, Continuation cont);
    /**
     * Here the int comes before the Context, the reverse of convertToBigUnitsString,
     * provideConsumedAmount and provideGoalAmount. provideConsumedLabel likewise takes its two
     * ints before the Context.
     */
    Object fetchDrinkSizeLabel(int val, Context ctx, Continuation cont);
    Object fetchDailyGoalLabel(int val, Context ctx, Continuation cont);
    Object provideConsumedLabel(int val1, int val2, Context ctx, Continuation cont);
    Object provideGoalAmount(Context ctx, int val, Continuation cont);
}
