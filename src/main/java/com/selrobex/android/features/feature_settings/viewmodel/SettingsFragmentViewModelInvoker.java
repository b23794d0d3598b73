/*
 * Wraps a SettingsFragmentViewModel as an l_2 callback. Each invoke hands its argument to b_2.a,
 * then returns what SettingsFragmentViewModel.refresh gives for the held view model with a null
 * second argument.
 */
package com.selrobex.android.features.feature_settings.viewmodel;

import tn.l_2;

public final class SettingsFragmentViewModelInvoker implements l_2 {
    public final SettingsFragmentViewModel viewModel;
    public SettingsFragmentViewModelInvoker(SettingsFragmentViewModel viewModel) {
        this.viewModel = viewModel;
    }
    @Override // tn.l_2
    public final Object invoke(final Object p0) {
        android.support.v4.media.session.b_2.a(p0);
        // The argument is used only in the call above. The result of refresh is passed straight
        // back to the caller.
        return SettingsFragmentViewModel.refresh(this.viewModel, null);
    }
}
