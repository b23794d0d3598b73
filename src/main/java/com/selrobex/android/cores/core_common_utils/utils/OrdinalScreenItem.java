/*
 * Pairs an ordinal with a screen's FragmentNavigator.
 */
package com.selrobex.android.cores.core_common_utils.utils;

import navigation.FragmentNavigator;

public interface OrdinalScreenItem {
    int getOrdinal();
    FragmentNavigator getScreenInfo();
}
