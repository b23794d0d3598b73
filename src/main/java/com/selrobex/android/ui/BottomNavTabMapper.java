/*
 * Converts between five bottom-navigation tab resource ids and positions 0 to 4 through a
 * stateless singleton; both directions fall back to the third tab, so callers always get a usable
 * value.
 */
package com.selrobex.android.ui;

import com.selrobex.android.R;

/** Mapping between bottom navigation tab ids and tab indices. */
public final class BottomNavTabMapper {
    public static final BottomNavTabMapper INSTANCE = new BottomNavTabMapper();

    private BottomNavTabMapper() {
    }

    /**
     * Any id not listed returns 2, the same index as the third tab.
     */
    public final int indexOfTab(int tabId) {
        if (tabId == R.id.firstTabId) {
            return 0;
        }
        if (tabId == R.id.secondTabId) {
            return 1;
        }
        if (tabId == R.id.thirdTabId) {
            return 2;
        }
        if (tabId == R.id.fourthTabId) {
            return 3;
        }
        if (tabId == R.id.fifthTabId) {
            return 4;
        }
        return 2;
    }

    /**
     * Inverse of indexOfTab for 0 to 4; any other index, including negatives, returns the third
     * tab id, so it cannot be told apart from index 2.
     */
    public final int tabIdOf(int index) {
        switch (index) {
            case 0: {
                return R.id.firstTabId;
            }
            case 1: {
                return R.id.secondTabId;
            }
            case 2: {
                return R.id.thirdTabId;
            }
            case 3: {
                return R.id.fourthTabId;
            }
            case 4: {
                return R.id.fifthTabId;
            }
        }
        return R.id.thirdTabId;
    }
}
