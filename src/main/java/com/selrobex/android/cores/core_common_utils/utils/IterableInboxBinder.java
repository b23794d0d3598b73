/*
 * Injects a SuspendDataStore into an inbox helper's dsManager field.
 */
package com.selrobex.android.cores.core_common_utils.utils;

public abstract class IterableInboxBinder {
    public static void setDeepLinkHelper(IterableInboxMsgHelper inbox, SuspendDataStore deepLink) {
        inbox.dsManager = deepLink;
    }
}
