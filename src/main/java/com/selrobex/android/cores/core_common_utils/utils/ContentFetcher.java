/*
 * Fetches the displayed content for a Context in a suspending call whose result type is not
 * stated.
 */
package com.selrobex.android.cores.core_common_utils.utils;

import android.content.Context;

import kotlin.coroutines.Continuation;

public interface ContentFetcher {
    Object fetchDisplayedContent(Context context, Continuation cont);
}
