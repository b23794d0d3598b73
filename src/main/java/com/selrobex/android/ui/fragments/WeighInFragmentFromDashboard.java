/*
 * Shows the weigh-in screen when opened from the dashboard, passing the dashboard weigh-in screen
 * info to WeighInFragment. It keeps its own lazy id-to-view cache, which findCachedView fills from
 * getView and onDestroyView clears.
 */
package com.selrobex.android.ui.fragments;

import android.view.View;

import com.selrobex.android.ui.ScreenInfo;

import java.util.HashMap;

public final class WeighInFragmentFromDashboard extends WeighInFragment
{

    public WeighInFragmentFromDashboard()
    {
        super(ScreenInfo.Companion.getWeighInFromDashboardScreen());
    }

    /**
     * Holds this subclass's cached lookups and is emptied in clearViewCache.
     */
    private HashMap viewCache51;

    @Override
    public View findCachedView(int resId)
    {
        if (this.viewCache51 == null) {
            this.viewCache51 = new HashMap();
        }

        View cachedView = (View) this.viewCache51.get(resId);
        if (cachedView == null) {
            View v = this.getView();
            if (v == null) {
                return null;
            } else {
                cachedView = v.findViewById(resId);
                this.viewCache51.put(resId, cachedView);
                return cachedView;
            }
        } else {
            return cachedView;
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Runs after super, so later lookups don't return views of the destroyed hierarchy.
        this.clearViewCache();
    }

    @Override
    public void clearViewCache()
    {
        if (viewCache51 != null)
        {
            this.viewCache51.clear();
        }
    }
}
