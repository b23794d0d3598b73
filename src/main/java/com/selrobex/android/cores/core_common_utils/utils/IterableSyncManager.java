/*
 * Syncs Iterable data for a tags string in a suspending call that delivers a String; clear is
 * synchronous.
 */
package com.selrobex.android.cores.core_common_utils.utils;

import android.content.Context;

import kotlin.coroutines.Continuation;

public interface IterableSyncManager {
    Object syncIterable(Context ctx, String tags, Continuation<? super String> cont);
    void clear();
}
