/*
 * A keyed, suspend-style text fetch with a clear operation.
 */
package com.selrobex.android.cores.core_common_utils.utils;

import android.content.Context;

public interface TextCache {
    void clear();

    Object fetchCachedText(Context context, String key, kotlin.coroutines.Continuation continuation);
}
