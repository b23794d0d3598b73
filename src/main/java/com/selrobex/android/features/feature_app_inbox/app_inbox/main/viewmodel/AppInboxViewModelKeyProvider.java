package com.selrobex.android.features.feature_app_inbox.app_inbox.main.viewmodel;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

/**
 * Exposes the inbox view model's class name through Preconditions.checkNotNullFromProvides, cast back to String.
 */
public abstract class AppInboxViewModelKeyProvider implements Factory<String> {

    public static String getViewModelClassName() {
        return (String) Preconditions.checkNotNullFromProvides(AppInboxViewModelName.getViewModelClassName());
    }
}
