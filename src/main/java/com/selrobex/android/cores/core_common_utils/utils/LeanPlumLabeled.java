/*
 * An ordinal with two string forms: toLeanPlumString and a Context-based toString.
 */
package com.selrobex.android.cores.core_common_utils.utils;

import android.content.Context;

public interface LeanPlumLabeled {

    int fetchOrdinal();

    String toLeanPlumString();

    String toString(Context context);
}
