/*
 * Callback bound to one SettingsFragmentViewModel: invoke passes its argument to b_2.a, then
 * returns the result of SettingsFragmentViewModel.handleCredentialsLogout given the stored view
 * model and null.
 */
package com.selrobex.android.features.feature_settings.viewmodel;

import rn.l_2;

public final class SettingsViewModelCallback implements l_2 {
    public final SettingsFragmentViewModel settingsViewModel;

    public SettingsViewModelCallback(SettingsFragmentViewModel settingsViewModel) {
        this.settingsViewModel = settingsViewModel;
    }

    @Override
    public final Object invoke(Object obj) {
        android.support.v4.media.session.b_2.a(obj);
        return SettingsFragmentViewModel.handleCredentialsLogout(this.settingsViewModel, null);
    }
}
