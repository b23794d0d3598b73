/*
 * Contract pairing an integer ordinal with a ScreenInfo.
 */
package com.selrobex.android.cores.core_common_utils.utils;

import screen.ScreenInfo;

public interface ScreenOrdinal {
    int getOrdinal();
    ScreenInfo getScreenInfo();
}
