/*
 * Language save callback: invoke passes its argument to b_2.a, then returns the onSave handler's
 * result for a null input.
 */
package com.selrobex.android.ui.app_language.viewmodel;

import functions.LogSink;

public final class AppLanguageSaveHandler implements LogSink {
    @Override
    public final Object invoke(Object value) {
        android.support.v4.media.session.b_2.a(value);
        return AppLanguageSelectorFragmentViewModel$onSave$2$1.handleResult(null);
    }
}
