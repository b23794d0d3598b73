/*
 * Static factory that builds a new IterableInboxMsgHelper from the given context on every call,
 * with nothing cached.
 */
package com.selrobex.android.cores.core_common_utils.utils;

import android.content.Context;

import injection.InjectableBase;

abstract public class IterableInboxHelperFactory implements InjectableBase {
    public static IterableInboxMsgHelper createInboxHelper(Context context) {
        return new IterableInboxMsgHelper(context);
    }
}
