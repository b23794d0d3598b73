/*
 * Configures a toolbar screen by overriding ToolbarBaseActivity: it takes its theme from
 * NavigationConfig.themeResId and its title from a string resource, reports itself as not
 * dismissible, and uses the Back navigation type.
 */
package com.selrobex.android.ui.activity;

import com.selrobex.android.core.resources.NavigationConfig;
import com.selrobex.android.R;

import java.util.LinkedHashMap;

public class DataConsentActivity extends ToolbarBaseActivity {
    public DataConsentActivity() {
        // view cache map, allocated but not kept
        new LinkedHashMap<>();
    }

    @Override
    protected int getThemeResId() {
        return NavigationConfig.themeResId;
    }

    @Override
    protected int getTitleResId() {
        return R.string.titleResId;
    }

    @Override
    protected boolean isDismissible() {
        return false;
    }

    @Override
    public ActivityNavigation.Type getNavigationType() {
        return ActivityNavigation.Type.Back;
    }
}
