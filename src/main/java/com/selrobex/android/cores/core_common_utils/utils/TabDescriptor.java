/*
 * Contract giving tab and tab item ids plus a fragment name resolved through a context.
 */
package com.selrobex.android.cores.core_common_utils.utils;

import android.content.Context;

public interface TabDescriptor {
    int fetchTabId();
    int fetchTabItemId();
    String getFragmentName(Context context);
}
