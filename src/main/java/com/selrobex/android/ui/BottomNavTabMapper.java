package com.selrobex.android.ui;

import resources.ViewIds;

/** Mapping between bottom navigation tab ids and tab indices. */
public final class BottomNavTabMapper {
    public static final BottomNavTabMapper INSTANCE = new BottomNavTabMapper();

    private BottomNavTabMapper() {
    }

    /**
     * Unknown ids map to 2, the third tab. Checks run in order, so if two ViewIds values coincide
     * the earlier index wins.
     */
    public final int indexOfTab(int tabId) {
        if (tabId == ViewIds.firstTabId) {
            return 0;
        }
        if (tabId == ViewIds.secondTabId) {
            return 1;
        }
        if (tabId == ViewIds.thirdTabId) {
            return 2;
        }
        if (tabId == ViewIds.fourthTabId) {
            return 3;
        }
        if (tabId == ViewIds.fifthTabId) {
            return 4;
        }
        return 2;
    }

    /**
     * Out-of-range indices, e.g. -1 or 5, fall back to thirdTabId, matching the default of 2 in
     * indexOfTab.
     */
    public final int tabIdOf(int index) {
        switch (index) {
            case 0: {
                return ViewIds.firstTabId;
            }
            case 1: {
                return ViewIds.secondTabId;
            }
            case 2: {
                return ViewIds.thirdTabId;
            }
            case 3: {
                return ViewIds.fourthTabId;
            }
            case 4: {
                return ViewIds.fifthTabId;
            }
        }
        return ViewIds.thirdTabId;
    }
}
