package com.selrobex.android.features.feature_app_inbox.app_inbox.message_detail.viewmodel;

import dagger.internal.b_2;

import providers.Injectable;

/**
 * Exposes the message detail web view model's class name through b_2.d, cast back to String.
 */
public abstract class TalvaNexMessageDetailWebViewViewModelKeyProvider implements Injectable {
    public static String getViewModelClassName() {
        return (String)b_2.d(TalvaNexMessageDetailWebViewViewModelName.getViewModelClassName());
    }
}
