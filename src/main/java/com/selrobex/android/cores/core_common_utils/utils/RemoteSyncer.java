package com.selrobex.android.cores.core_common_utils.utils;

import android.content.Context;

import kotlin.coroutines.Continuation;

public interface RemoteSyncer {
    /**
     * Two context-like arguments: the Android Context first and a String named context2 last. Keep
     * their order.
     */
    Object sync(Context context, boolean isLogin, String code, String context2, Continuation cont);
}
