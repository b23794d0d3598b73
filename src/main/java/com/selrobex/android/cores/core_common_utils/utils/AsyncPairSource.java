/*
 * Two independent suspend-style fetches whose results come back through the given continuation.
 */
package com.selrobex.android.cores.core_common_utils.utils;

public interface AsyncPairSource {
    Object fetchAsyncFirst(kotlin.coroutines.Continuation continuation);

    Object fetchAsyncSecond(kotlin.coroutines.Continuation continuation);
}
