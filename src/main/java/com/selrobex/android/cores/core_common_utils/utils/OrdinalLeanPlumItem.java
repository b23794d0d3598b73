/*
 * An ordinal item with a LeanPlum string and a string built from a Context.
 */
package com.selrobex.android.cores.core_common_utils.utils;

import android.content.Context;

public interface OrdinalLeanPlumItem {
    int getOrdinalFun();
    String toLatestString(Context context);
    String toLeanPlumString();
}
