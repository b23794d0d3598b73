/*
 * Syncs a reminder for a long argument and a flag in a suspending call that delivers a Boolean.
 */
package com.selrobex.android.cores.core_common_utils.utils;

import android.content.Context;

import kotlin.coroutines.Continuation;

public interface ReminderSyncer {
    Object syncReminder(Context context, long args, boolean unused, Continuation<? super Boolean> cont);
}
