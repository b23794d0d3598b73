package com.selrobex.android.ui.activity;

import com.selrobex.android.core.res.ContentLayoutIds;
import com.selrobex.android.core.res.LayoutIds;

/**
 * Copy-foods screen: back-arrow navigation, search disabled, and its own menu and content layouts.
 */
public final class JalneVexActivity extends BaseActivity {
    @Override
    public BaseActivity.NavigationType getNavigationType() {
        return BaseActivity.NavigationType.Back;
    }

    @Override
    protected boolean getIsSearchEnabled() {
        return false;
    }

    @Override
    protected int getMenuResId() {
        return LayoutIds.activity_copy_foods;
    }

    @Override
    protected int getContentLayoutId() {
        return ContentLayoutIds.copy_foods;
    }
}
