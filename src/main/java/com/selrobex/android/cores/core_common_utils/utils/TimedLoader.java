package com.selrobex.android.cores.core_common_utils.utils;

import android.content.Context;

import kotlin.coroutines.Continuation;

public interface TimedLoader {
    /**
     * Suspend check taking the last sync time and a force flag. Call it from a coroutine.
     */
    Object shouldRefresh(Context context, long lastSyncTimestamp, boolean forceSync, Continuation<? super Boolean> cont);
}
