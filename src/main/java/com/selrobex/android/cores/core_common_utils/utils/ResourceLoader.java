/*
 * Suspend-style load of the remote config for a context, returned through the continuation.
 */
package com.selrobex.android.cores.core_common_utils.utils;

import android.content.Context;

public interface ResourceLoader {
    Object fetchSelroBexRemoteConfig(Context context, kotlin.coroutines.Continuation<Object> continuation);
}
