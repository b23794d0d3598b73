/*
 * Defines a settings screen on top of BaseActivity. Its overrides supply the settings layout and
 * title resources, choose back navigation, and turn off the custom options menu.
 */
package com.selrobex.android.ui.activity;

import com.selrobex.android.R;

import java.util.LinkedHashMap;

public class SettingsActivity extends BaseActivity {

    public SettingsActivity() {
        new LinkedHashMap<>();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.settingsLayout;
    }

    @Override
    protected int getTitleResource() {
        return R.string.settingsTitle;
    }

    @Override
    public AbstractActivity.NavigationType getNavigationType() {
        return AbstractActivity.NavigationType.Back;
    }

    @Override
    protected boolean hasCustomOptionsMenu() {
        return false;
    }
}
