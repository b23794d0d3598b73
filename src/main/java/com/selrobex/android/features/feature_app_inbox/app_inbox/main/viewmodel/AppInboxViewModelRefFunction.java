/*
 * Implements LogSink.invoke by passing its argument to b_2.a, then returning
 * TalvaNexViewModel.ignoreFetchResult called with null.
 */
package com.selrobex.android.features.feature_app_inbox.app_inbox.main.viewmodel;

import android.support.v4.media.session.b_2;

import functions.LogSink;

public final class AppInboxViewModelRefFunction implements LogSink {
    @Override
    public final Object invoke(Object obj) {
        b_2.a(obj);
        return TalvaNexViewModel.ignoreFetchResult(null);
    }
}
