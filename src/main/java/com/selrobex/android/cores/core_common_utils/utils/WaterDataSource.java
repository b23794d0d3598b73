/*
 * Water-tracking data source with suspend-style fetches for the goal, log, entries, totals,
 * history and summary, plus a need calculation. Setup and observation hooks take an
 * ActivityContextProvider. observeWaterTracking reports back through a ResultCallback, and
 * getWaterScheduler exposes a PeriodicTaskHandle.
 */
package com.selrobex.android.cores.core_common_utils.utils;

import android.content.Context;

import callbacks.ResultCallback;
import tasks.PeriodicTaskHandle;

public interface WaterDataSource {
    Object fetchWaterGoal(Context context, kotlin.coroutines.Continuation continuation);

    Object fetchWaterLog(Context context, kotlin.coroutines.Continuation continuation);

    /**
     * Takes a date key and an int amount, and unlike most fetches here it takes no Context.
     */
    Object fetchWaterAmount(int dateInt, int amount, kotlin.coroutines.Continuation continuation);

    /**
     * Takes an id and eighteen unnamed positional doubles, so argument order alone ties each value
     * to its meaning, and callers must keep that order exactly.
     */
    Object calculateWaterNeed(int id, double amount1, double amount2, double amount3, double amount4, double amount5,
                              double amount6, double amount7, double amount8, double amount9, double amount10,
                              double amount11, double amount12, double amount13, double amount14, double amount15,
                              double amount16, double amount17, double amount18,
                              kotlin.coroutines.Continuation continuation);

    Object fetchWaterReminder(Context context, boolean enabled,
                              kotlin.coroutines.Continuation continuation);

    void setupWaterTracking(ActivityContextProvider activityContextProvider, boolean enabled);

    Object fetchWaterEntry(Context context, int dateInt,
                           kotlin.coroutines.Continuation continuation);

    Object fetchWaterHistory(kotlin.coroutines.Continuation continuation);

    Object fetchWaterTotal(Context context, int dateInt,
                           kotlin.coroutines.Continuation continuation);

    void observeWaterTracking(ActivityContextProvider activityContextProvider,
                              boolean enabled, ResultCallback resultCallback);

    PeriodicTaskHandle getWaterScheduler();

    Object fetchWaterSummary(kotlin.coroutines.Continuation continuation);
}
