/*
 * A bottom-navigation screen: its navigator, its index in the bottom nav, its tab id and whether
 * unlinked users can see it.
 */
package com.selrobex.android.cores.core_common_utils.utils;

import navigation.FragmentNavigator;

public interface NavScreenInfo {
    FragmentNavigator fetchScreenInfo();
    int fetchIndexInBottomNav();
    boolean isVisibleForNotLinkedUser();
    int fetchTabId();
}
