/*
 * Returns CommunicationPreferencesViewModelName's class name through Dagger's provides null check,
 * which throws rather than return null.
 */
package com.selrobex.android.ui.communication_preferences.viewmodel;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

public abstract class CommunicationPreferencesViewModelProvider implements Factory<String> {

    public static String getBoundClassName() {
        return Preconditions.checkNotNullFromProvides(CommunicationPreferencesViewModelName.getClassName());
    }
}
