/*
 * Sends a message in a suspending call that takes a Context, a flag and two strings.
 */
package com.selrobex.android.cores.core_common_utils.utils;

import android.content.Context;

import kotlin.coroutines.Continuation;

public interface IterableMessageSender {
    Object sendMessage(Context ctx, boolean flag, String val1, String val2, Continuation cont);
}
