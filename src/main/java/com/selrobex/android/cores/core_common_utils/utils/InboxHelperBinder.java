/*
 * Sets the helper's coreDataStore field directly, replacing whatever store it already held.
 */
package com.selrobex.android.cores.core_common_utils.utils;

public abstract class InboxHelperBinder {
    public static void assignHelperTarget(IterableInboxMsgHelper helper, CoreDataStore target) {
        helper.coreDataStore = target;
    }
}
