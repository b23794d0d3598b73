/*
 * Contract for a suspend task run with a Context, plus a priority and a title resource id resolved
 * through a context.
 */
package com.selrobex.android.cores.core_common_utils.utils;

import android.content.Context;

import kotlin.coroutines.Continuation;

public interface ContextAwareTask {
    Object executeAsync(Context context, Continuation cont);
    int getPriority();
    int getTitleResId(Context context);
}
