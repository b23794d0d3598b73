package com.selrobex.android.cores.core_common_utils.utils;

import android.content.Context;

import java.util.Set;

import rn.l_2;

public interface SyncContext {
    Context getContext4();
    /**
     * loadSyncItems takes a raw Set, so its element type is unchecked.
     */
    void loadSyncItems(Set modules, l_2 logSink);
}
