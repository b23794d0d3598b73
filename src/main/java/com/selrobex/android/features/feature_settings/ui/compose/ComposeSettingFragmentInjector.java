/*
 * Declares one method that injects the ComposeSettingFragment given as its only argument.
 */
package com.selrobex.android.features.feature_settings.ui.compose;

public interface ComposeSettingFragmentInjector {
    void inject(final ComposeSettingFragment composeSettingFragment);
}
