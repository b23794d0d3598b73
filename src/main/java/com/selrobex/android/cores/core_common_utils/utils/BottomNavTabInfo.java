/*
 * Describes a bottom-navigation tab: its position, screen info, tab id and visibility to unlinked
 * users.
 */
package com.selrobex.android.cores.core_common_utils.utils;

import screen.ScreenInfo;

public interface BottomNavTabInfo {
    int fetchIndexInBottomNav();

    ScreenInfo fetchScreenInfo();

    int fetchTabId();

    boolean isVisibleForNotLinkedUser();
}
