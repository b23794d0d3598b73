/*
 * Syncs a profile in a suspending call, and exposes an ads ordinal and a default count that
 * depends on a Context.
 */
package com.selrobex.android.cores.core_common_utils.utils;

import android.content.Context;

import kotlin.coroutines.Continuation;

public interface ProfileSyncer {
    Object syncProfile(Context context, Continuation cont);
    int getAdsOrdinal();
    int getDefaultCount(Context context);
}
