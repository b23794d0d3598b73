/*
 * Injects an AsyncDataStore into an AvoHelperImpl by writing its rudderStackHelperImpl field
 * directly.
 */
package com.selrobex.android.cores.core_common_utils.utils;

public abstract class AvoHelperBinder {
    public static void setDataStore(AvoHelperImpl avo, AsyncDataStore store) {
        avo.rudderStackHelperImpl = store;
    }
}
