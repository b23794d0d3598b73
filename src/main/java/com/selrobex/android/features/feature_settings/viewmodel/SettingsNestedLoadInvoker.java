/*
 * A stateless l_2 callback: invoke passes its argument to b_2.a and returns whatever toUnit(null)
 * produces.
 */
package com.selrobex.android.features.feature_settings.viewmodel;

import tn.l_2;

public final class SettingsNestedLoadInvoker implements l_2 {
    @Override // tn.l_2
    public final Object invoke(final Object p0) {
        android.support.v4.media.session.b_2.a(p0);
        return SettingsFragmentViewModel$loadViewData$3$2$2$2.toUnit(null);
    }
}
