/*
 * Base for one row of the tab side navigation list. Each row keeps its owning activity and reports
 * the navigation option used to locate it within a tab. It has no screen unless a subclass returns
 * one.
 */
package com.selrobex.android.ui.activity;

import com.selrobex.android.ListItemAdapter;
import com.selrobex.android.ui.ScreenInfo;
import com.selrobex.android.ui.ScreenInfo$TabSideNavigationOption;

abstract public class BaseMultiPaneActivity$TabSideNavigationRow implements ListItemAdapter {
    final BaseMultiPaneActivity activity;

    public BaseMultiPaneActivity$TabSideNavigationRow(BaseMultiPaneActivity activity) {
        this.activity = activity;
    }

    public ScreenInfo getScreen() {
        return null;
    }

    public abstract ScreenInfo$TabSideNavigationOption getTabSideNavigationOption();
}
