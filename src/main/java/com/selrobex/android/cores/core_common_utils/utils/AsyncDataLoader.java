package com.selrobex.android.cores.core_common_utils.utils;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import sh.avo.Avo;

/**
 * Same pair as AsyncDataStore, with load declared before save.
 */
public interface AsyncDataLoader {
    Object loadData(Continuation<? super Unit> cont);
    /** The Avo tracker the app's events go through. */
    Object saveData(Continuation<? super Avo> cont);
}
