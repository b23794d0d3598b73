package com.selrobex.android.cores.core_common_utils.utils;

import android.content.Context;

import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface SyncContext {
    Context getContext4();
    /**
     * Requests the given permissions; the listener receives the set that was granted.
     */
    void loadSyncItems(Set<String> permissions, Function1<? super Set<String>, Unit> permissionGrantedListener);
}
