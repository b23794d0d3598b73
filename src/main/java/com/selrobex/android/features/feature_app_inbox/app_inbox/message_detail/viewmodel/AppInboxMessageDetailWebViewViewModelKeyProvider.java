package com.selrobex.android.features.feature_app_inbox.app_inbox.message_detail.viewmodel;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

/**
 * Exposes the message detail web view model's class name through Preconditions.checkNotNullFromProvides, cast back to String.
 */
public abstract class AppInboxMessageDetailWebViewViewModelKeyProvider implements Factory<String> {
    public static String getViewModelClassName() {
        return (String) Preconditions.checkNotNullFromProvides(AppInboxMessageDetailWebViewViewModelName.getViewModelClassName());
    }
}
