/*
 * Suspending provider of a String for a given Context.
 */
package com.selrobex.android.cores.core_common_utils.abstract_entity;

import android.content.Context;

import kotlin.coroutines.Continuation;

public interface EntityTextProvider {
    Object getText(Context context, Continuation<? super String> continuation);
}
