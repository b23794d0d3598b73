/*
 * Schedules and reschedules a reminder by int id in suspending calls, and cancels all reminders
 * synchronously. rescheduleReminder delivers a RangeValues.
 */
package com.selrobex.android.cores.core_common_utils.utils;

import android.content.Context;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface NotificationScheduler {
    Object scheduleReminder(Context context, int id, Continuation<? super Unit> cont);
    void cancelAll(Context context);
    Object rescheduleReminder(Context context, int id, Continuation<? super RangeValues> cont);
}
