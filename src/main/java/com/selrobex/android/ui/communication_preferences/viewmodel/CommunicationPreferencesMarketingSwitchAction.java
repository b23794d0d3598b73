/*
 * Marketing switch callback: invoke passes its argument to b_2.a and returns the
 * onMarketingSwitchClicked handler's result for a null input.
 */
package com.selrobex.android.ui.communication_preferences.viewmodel;

import functions.LogSink;

public final class CommunicationPreferencesMarketingSwitchAction implements LogSink {
    @Override
    public final Object invoke(Object value) {
        android.support.v4.media.session.b_2.a(value);
        return CommunicationPreferencesViewModel$onMarketingSwitchClicked$3.handleResult(null);
    }
}
