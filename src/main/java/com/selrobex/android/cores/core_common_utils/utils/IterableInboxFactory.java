/*
 * Builds IterableInboxMsgHelper instances. createInboxHelper returns a new helper on every call,
 * with no caching.
 */
package com.selrobex.android.cores.core_common_utils.utils;

import android.content.Context;

public abstract class IterableInboxFactory implements dagger.internal.Factory<IterableInboxMsgHelper> {

    public IterableInboxFactory() { }

    public static IterableInboxMsgHelper createInboxHelper(Context ctx) {
        return new IterableInboxMsgHelper(ctx);
    }
}
