/*
 * Android screen built on BaseActivity that supplies its theme, content layout and a cancel-style
 * icon through overrides, and that plays its own animation pair when it closes through
 * finishWithTransition.
 */
package com.selrobex.android.ui.fake_premium_intercept.ui;

import com.selrobex.android.R;
import com.selrobex.android.ui.activity.BaseActivity;

import java.util.LinkedHashMap;

public class FakePremiumInterceptFoodSuggestionActivity extends BaseActivity {

    public FakePremiumInterceptFoodSuggestionActivity() {
        new LinkedHashMap<>();
    }

    @Override
    public void finishWithTransition(boolean overridePendingTransition) {
        super.finishWithTransition(overridePendingTransition);
        // Since isTransitionEnabled returns true, the enterAnim/exitAnim pair is applied after the
        // base handling on every close.
        if (isTransitionEnabled())
        overridePendingTransition(R.anim.enterAnim, R.anim.exitAnim);
    }

    /**
     * Fixed switch; returning false here would skip the custom close animation.
     */
    private final boolean isTransitionEnabled() {
        return true;
    }

    @Override
    public int getThemeResId() {
        return R.style.theme;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.contentLayout;
    }

    @Override
    public BaseActivity.IconType getIconType() {
        return BaseActivity.IconType.Cancel;
    }
}
