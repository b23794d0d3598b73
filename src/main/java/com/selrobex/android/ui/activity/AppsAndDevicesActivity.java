/*
 * A HostActivity screen without a navigation drawer, shown in the single-pane no-drawer layout.
 */
package com.selrobex.android.ui.activity;

import com.selrobex.android.R;

public final class AppsAndDevicesActivity extends HostActivity {
    @Override
    protected boolean hasNavigationDrawer() {
        return false;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_singlepane_without_drawer;
    }
}
