/*
 * Emails switch callback: invoke passes its argument to b_2.a and returns the
 * onEmailsSwitchClicked handler's result for a null input.
 */
package com.selrobex.android.ui.communication_preferences.viewmodel;

import functions.LogSink;

public final class CommunicationPreferencesEmailsSwitchAction implements LogSink {
    @Override
    public final Object invoke(Object value) {
        android.support.v4.media.session.b_2.a(value);
        return CommunicationPreferencesViewModel$onEmailsSwitchClicked$3.handleResult(null);
    }
}
