/*
 * A store with a suspending saveData, which delivers a RudderClient, and a suspending loadData,
 * which delivers a Boolean.
 */
package com.selrobex.android.cores.core_common_utils.utils;

import com.rudderstack.android.sdk.core.RudderClient;

import kotlin.coroutines.Continuation;

public interface AsyncDataStore {
    Object saveData(Continuation<? super RudderClient> cont);
    Object loadData(Continuation<? super Boolean> cont);
}
