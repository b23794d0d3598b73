/*
 * Supplies an Android Context and accepts a set of handlers registered together with account data.
 */
package com.selrobex.android.cores.core_common_utils.utils;

import android.content.Context;

import java.util.Set;

import callbacks.AccountData;

public interface ActivityContextProvider {

    void registerHandlers(Set handlers, AccountData data);

    Context getContext();
}
