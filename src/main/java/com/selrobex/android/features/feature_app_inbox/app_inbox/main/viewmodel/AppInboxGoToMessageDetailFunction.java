/*
 * invoke passes its argument only to b_2.a, then returns whatever
 * TalvaNexViewModel$goToMessageDetailWebView$1.call(null) yields.
 */
package com.selrobex.android.features.feature_app_inbox.app_inbox.main.viewmodel;

import android.support.v4.media.session.b_2;

import functions.LogSink;

public final class AppInboxGoToMessageDetailFunction implements LogSink {
    @Override
    public final Object invoke(Object obj) {
        b_2.a(obj);
        return TalvaNexViewModel$goToMessageDetailWebView$1.call(null);
    }
}
