/*
 * Configures a BaseActivity screen with a back icon and search turned off, and returns one layout
 * resource as the menu id and another as the content layout.
 */
package com.selrobex.android.ui.activity;

import com.selrobex.android.R;

public final class JalneVexActivity extends BaseActivity {
    @Override
    public BaseActivity.IconType getIconType() {
        return BaseActivity.IconType.Back;
    }

    protected boolean getIsSearchEnabled() {
        return false;
    }

    protected int getMenuResId() {
        return R.layout.activity_copy_foods;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.copy_foods;
    }
}
