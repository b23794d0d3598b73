/*
 * Callback bound to one SettingsFragmentViewModel: invoke passes its argument to b_2.a, then
 * returns SettingsFragmentViewModel$loadViewData$3$2.handleResult called with the stored view
 * model and null, without forwarding the argument.
 */
package com.selrobex.android.features.feature_settings.viewmodel;

import rn.l_2;

public final class LoadViewDataCallback implements l_2 {
    public final SettingsFragmentViewModel settingsViewModel;

    public LoadViewDataCallback(SettingsFragmentViewModel settingsViewModel) {
        this.settingsViewModel = settingsViewModel;
    }

    @Override
    public final Object invoke(Object obj) {
        android.support.v4.media.session.b_2.a(obj);
        return SettingsFragmentViewModel$loadViewData$3$2.handleResult(this.settingsViewModel, null);
    }
}
