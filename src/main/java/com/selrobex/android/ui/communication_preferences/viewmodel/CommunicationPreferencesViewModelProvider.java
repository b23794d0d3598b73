package com.selrobex.android.ui.communication_preferences.viewmodel;

import dagger.internal.Preconditions;

import injection.Injectable;

public abstract class CommunicationPreferencesViewModelProvider implements Injectable {

    /**
     * The name is defined in CommunicationPreferencesViewModelName, so change it there rather than
     * here.
     */
    public static String getBoundClassName() {
        return Preconditions.d(CommunicationPreferencesViewModelName.getClassName());
    }
}
