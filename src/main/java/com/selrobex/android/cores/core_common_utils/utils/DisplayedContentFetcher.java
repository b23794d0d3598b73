/*
 * Suspend-style fetch of the displayed content for a context, delivered through the continuation.
 */
package com.selrobex.android.cores.core_common_utils.utils;

import android.content.Context;

public interface DisplayedContentFetcher {
    Object fetchDisplayedContent(Context context, kotlin.coroutines.Continuation continuation);
}
