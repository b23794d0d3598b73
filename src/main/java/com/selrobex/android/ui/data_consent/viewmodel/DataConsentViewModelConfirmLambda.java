/*
 * Log sink that hands its input to b_2.a, then returns the confirm-delete transform applied to
 * null.
 */
package com.selrobex.android.ui.data_consent.viewmodel;

import rn.LogSink;

public final class DataConsentViewModelConfirmLambda implements LogSink {
    @Override public final Object invoke(Object input) {
        android.support.v4.media.session.b_2.a(input);
        return DataConsentViewModel$onConfirmDeleteAppData$1$2.transform(null);
    }
}
