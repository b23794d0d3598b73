package com.selrobex.android.cores.core_common_utils.utils;

import kotlin.coroutines.Continuation;

/**
 * Coroutine-style: each call takes a Continuation and returns Object, the result or a suspension
 * marker.
 */
public interface AsyncDataStore {
    Object saveData(Continuation cont);
    Object loadData(Continuation cont);
}
