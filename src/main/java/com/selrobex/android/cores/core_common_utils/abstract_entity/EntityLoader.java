/*
 * Suspending loader that produces a Validatable entity for a given Context.
 */
package com.selrobex.android.cores.core_common_utils.abstract_entity;

import android.content.Context;

import kotlin.coroutines.Continuation;

public interface EntityLoader {
    Object loadEntity(Context context, Continuation<? super Validatable> continuation);
}
