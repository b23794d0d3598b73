package com.selrobex.android.cores.core_common_utils.utils;

import android.content.Context;

public interface FeatureFlagProvider {
    /**
     * The tracking choice goes in with the context; the server's answer comes back through the
     * continuation or as the return value.
     */
    Object saveUserMarketingAttributeTrackingToServer(Context context, boolean allowTracking, kotlin.coroutines.Continuation<Object> continuation);
}
