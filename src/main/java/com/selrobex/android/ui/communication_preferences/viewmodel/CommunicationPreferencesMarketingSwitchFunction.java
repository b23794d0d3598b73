/*
 * invoke passes its argument to b_2.a and returns
 * CommunicationPreferencesViewModel$onMarketingSwitchClicked$3.a applied to null.
 */
package com.selrobex.android.ui.communication_preferences.viewmodel;

import tn.l_2;

public final class CommunicationPreferencesMarketingSwitchFunction implements l_2 {
    @Override
    public final Object invoke(Object argument) {
        android.support.v4.media.session.b_2.a(argument);
        return CommunicationPreferencesViewModel$onMarketingSwitchClicked$3.a(null);
    }
}
