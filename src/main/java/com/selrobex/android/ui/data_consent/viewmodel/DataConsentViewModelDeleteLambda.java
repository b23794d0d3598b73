/*
 * Hands its input to b_2.a, then returns DataConsentViewModel$1.transform applied to null.
 */
package com.selrobex.android.ui.data_consent.viewmodel;

import rn.LogSink;

public final class DataConsentViewModelDeleteLambda implements LogSink {
    @Override public final Object invoke(Object input) {
        android.support.v4.media.session.b_2.a(input);
        return DataConsentViewModel$1.transform(null);
    }
}
