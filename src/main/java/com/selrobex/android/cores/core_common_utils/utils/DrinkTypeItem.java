/*
 * A drink type with a LeanPlum string, a string built from a Context, and an ordinal.
 */
package com.selrobex.android.cores.core_common_utils.utils;

import android.content.Context;

public interface DrinkTypeItem {
    String toLeanPlumString();
    String toString(Context ctx);
    int fetchOrdinal();
}
