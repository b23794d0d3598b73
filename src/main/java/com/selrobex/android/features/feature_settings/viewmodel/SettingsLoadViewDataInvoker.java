/*
 * Adapts a held SettingsFragmentViewModel to the l_2 callback type. invoke passes its argument to
 * b_2.a, then returns the loadSettings result for that view model, with null as the second
 * argument.
 */
package com.selrobex.android.features.feature_settings.viewmodel;

import tn.l_2;

public final class SettingsLoadViewDataInvoker implements l_2 {
    public final SettingsFragmentViewModel viewModel;
    public SettingsLoadViewDataInvoker(SettingsFragmentViewModel viewModel) {
        this.viewModel = viewModel;
    }
    @Override // tn.l_2
    public final Object invoke(final Object p0) {
        android.support.v4.media.session.b_2.a(p0);
        // The view model comes from the constructor and never changes, so each call loads for the
        // same instance.
        return SettingsFragmentViewModel$loadViewData$3$2.loadSettings(this.viewModel, null);
    }
}
