/*
 * Stateless callback: passes its argument to b_2.a, then returns
 * SettingsFragmentViewModel$loadViewData$3$2$2$2.handleResult(null) without forwarding that
 * argument.
 */
package com.selrobex.android.features.feature_settings.viewmodel;

import rn.l_2;

public final class LoadViewDataNestedCallback implements l_2 {
    @Override
    public final Object invoke(Object obj) {
        android.support.v4.media.session.b_2.a(obj);
        return SettingsFragmentViewModel$loadViewData$3$2$2$2.handleResult(null);
    }
}
