/*
 * Converts between integer millilitres and big or small display units. It also supplies labels,
 * input hints, defaults and millilitre limits. The string-producing methods that take a
 * Continuation are suspend-style.
 */
package com.selrobex.android.cores.core_common_utils.utils;

import android.content.Context;

public interface WaterUnitsConverter {
    /**
     * Returns an int, so the result is whole millilitres however the double is converted.
     */
    int convertBigWaterUnitsToMillis(double bigWaterUnitsDouble);

    Object convertToBigUnitsString(Context context, int millilitersInt, kotlin.coroutines.Continuation<? super String> continuation);

    int convertToMillisFromSmallUnit(int smallWaterUnit);

    String convertToSmallUnitsString(int mlInt);

    String fetchBigUnitsInputHintLabel(Context context);

    Object fetchDailyGoalLabel(int mlInt, Context context, kotlin.coroutines.Continuation<? super String> continuation);

    int fetchDefaultDrinkSize();

    int fetchDefaultGoal();

    Object fetchDrinkSizeLabel(int mlInt, Context context, kotlin.coroutines.Continuation<? super String> continuation);

    int fetchMaxConsumedWaterMillis();

    int fetchMaxDailyWaterGoalMillis();

    int fetchMaxDrinkSizeMillis();

    int fetchMinDrinkSizeMillis();

    String fetchSmallUnitsInputHintLabel(Context context);

    int getId();

    Object provideConsumedAmount(Context context, int mlInt, kotlin.coroutines.Continuation<? super String> continuation);

    Object provideConsumedLabel(int amountInt, int mlInt, Context context, kotlin.coroutines.Continuation<? super String> continuation);

    Object provideGoalAmount(Context context, int mlInt, kotlin.coroutines.Continuation<? super String> continuation);

    /**
     * Adjusts an int drink size so that its display shows no decimal place; both input and output
     * are ints.
     */
    int roundDrinkSizeToAvoidDecimalPlace(int input);
}
