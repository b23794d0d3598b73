package com.selrobex.android.cores.core_common_utils.utils;

import kotlin.coroutines.Continuation;

/**
 * Same pair as AsyncDataStore, with load declared before save.
 */
public interface AsyncDataLoader {
    Object loadData(Continuation cont);
    Object saveData(Continuation cont);
}
