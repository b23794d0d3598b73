/*
 * Contract to reset state for a context, and to load or refresh by integer server id as suspend
 * calls that take a Continuation.
 */
package com.selrobex.android.cores.core_common_utils.utils;

import android.content.Context;

import kotlin.coroutines.Continuation;

public interface DataSyncService {
    void reset(Context context);
    Object load(Context context, int serverId, Continuation cont);
    Object refresh(Context context, int serverId, Continuation cont);
}
