package com.selrobex.android.cores.core_common_utils.utils;

import android.content.Context;

public interface FeatureFlagProvider {
    /**
     * The boolean goes in with the context; the flag comes back through the continuation or as the
     * return value.
     */
    Object fetchFeatureFlag(Context context, boolean flag, kotlin.coroutines.Continuation continuation);
}
