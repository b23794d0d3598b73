package com.selrobex.android.cores.core_common_utils.utils;

import android.content.Context;

import kotlin.coroutines.Continuation;

public interface TimedLoader {
    /**
     * Suspend load taking a long timeout and a refresh flag. Call it from a coroutine.
     */
    Object load(Context context, long timeout, boolean forceRefresh, Continuation cont);
}
