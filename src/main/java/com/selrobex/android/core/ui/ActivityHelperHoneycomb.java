/*
 * Helper variant that forwards search queries to a MultiPaneActivityHoneycomb and, on large
 * screens, writes titles into the platform ActionBar instead of the compat title views. On smaller
 * screens it uses the base class.
 */
package com.selrobex.android.core.ui;

import android.app.ActionBar;
import android.app.Activity;

import com.selrobex.android.ui.MultiPaneActivityHoneycomb;
import com.selrobex.android.util.UIUtils;

public class ActivityHelperHoneycomb extends ActivityHelper {

    private static final String LOG_TAG = "ActivityHelperHoneycomb";
    
    protected ActivityHelperHoneycomb(IBaseActivity context) {
        super(context);
    }
    
    @Override
    public void setupSearchView(String query) {
        Activity activity = getActivity();
        // Other activity types ignore the query.
        if (activity instanceof MultiPaneActivityHoneycomb) {
            ((MultiPaneActivityHoneycomb) activity).setSearchQuery(query);
        }
    }

    public ActionBar getActionBar() {
        return getActivity().getActionBar();      
    }
    
    @Override
    public void setTitle(String str) {
        // On large screens setTitle fills the native subtitle and setSubTitle fills the native
        // title; elsewhere both use the compat views.
        if (UIUtils.isLargeScreen(getActivity())) {
            getActionBar().setSubtitle(str);
        } else {
            super.setTitle(str);
        }
    }
    
    @Override
    public void setSubTitle(String str) {
        if (UIUtils.isLargeScreen(getActivity())) {
            getActionBar().setTitle(str);
        } else {
            super.setSubTitle(str);
        } 
    }
    
}
