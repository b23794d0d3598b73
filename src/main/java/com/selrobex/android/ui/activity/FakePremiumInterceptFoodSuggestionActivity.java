/*
 * Configures a transition screen on BaseTransitionActivity with a shared theme, a string title and
 * the Cancel navigation type, and adds its own enter and exit animations after the base transition
 * runs.
 */
package com.selrobex.android.ui.activity;

import com.selrobex.android.core.resources.NavigationConfig;
import com.selrobex.android.R;

import java.util.LinkedHashMap;

public class FakePremiumInterceptFoodSuggestionActivity extends BaseTransitionActivity {
    public FakePremiumInterceptFoodSuggestionActivity() {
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
    public ActivityNavigation.Type getNavigationType() {
        return ActivityNavigation.Type.Cancel;
    }

    @Override
    public void applyTransitionAnimation(boolean isExit) {
        super.applyTransitionAnimation(isExit);
        // This runs after the superclass call, so these animations are the last ones requested for
        // the transition; shouldInterceptPremium returns a constant true, so this happens on both
        // entry and exit.
        if (shouldInterceptPremium()) {
            overridePendingTransition(R.anim.enterAnim, R.anim.exitAnim);
        }
    }

    private final boolean shouldInterceptPremium() {
        return true;
    }
}
