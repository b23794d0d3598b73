/*
 * Quick-pick screen that gives its base class its own title string and a screen descriptor taken
 * from ScreenInfo.
 */
package com.selrobex.android.ui.fragments;

import com.selrobex.android.R;
import com.selrobex.android.ui.ScreenInfo;

import java.util.HashMap;

public final class RestaurantsQuickPickFragment extends QuickPickFragment {

    private HashMap viewCache;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view map is cleared whenever the view is destroyed.
        clearCache();
    }

    @Override
    public void clearCache() {
        HashMap map = this.viewCache;
        if (map != null)
            map.clear();
    }

    @Override
    protected int getTitleResource() {
        return R.string.ManuRestaurant;
    }

    public RestaurantsQuickPickFragment() {
        // The public no-argument constructor lets the framework recreate the fragment, and the
        // screen descriptor is fixed at that point.
        super(ScreenInfo.Companion.getFoodJournalAddChildSavedMealsScreen());
    }
}
