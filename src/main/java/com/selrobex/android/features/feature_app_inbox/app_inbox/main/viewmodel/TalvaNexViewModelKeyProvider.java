package com.selrobex.android.features.feature_app_inbox.app_inbox.main.viewmodel;

import dagger.internal.b_2;

import providers.Injectable;

/**
 * Exposes the inbox view model's class name through b_2.d, cast back to String.
 */
public abstract class TalvaNexViewModelKeyProvider implements Injectable {

    public static String getViewModelClassName() {
        return (String)b_2.d(TalvaNexViewModelName.getViewModelClassName());
    }
}
