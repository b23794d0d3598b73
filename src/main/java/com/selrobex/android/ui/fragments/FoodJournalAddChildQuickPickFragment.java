/*
 * QuickPickFragment variant that returns false for both isMultiAddEnabled and
 * isMealTypeSwitchEnabled, and clears its view cache after the inherited J2 runs.
 */
package com.selrobex.android.ui.fragments;

import java.util.HashMap;

public final class FoodJournalAddChildQuickPickFragment extends QuickPickFragment {
    private HashMap findViewCache;

    @Override
    public void J2() {
        super.J2();
        clearFindViewByIdCache();
    }

    @Override
    public void clearFindViewByIdCache() {
        HashMap hashMap = this.findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    protected boolean isMultiAddEnabled() {
        return false;
    }

    @Override
    protected boolean isMealTypeSwitchEnabled() {
        return false;
    }
}
