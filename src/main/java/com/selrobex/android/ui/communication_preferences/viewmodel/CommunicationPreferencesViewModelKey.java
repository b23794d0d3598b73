/*
 * Provides CommunicationPreferencesViewModelName's class name as a string key, throwing
 * NullPointerException when that name is null.
 */
package com.selrobex.android.ui.communication_preferences.viewmodel;

import dagger.internal.Factory;

public abstract class CommunicationPreferencesViewModelKey implements Factory<String> {

    public static String key() {
        return (String) dagger.internal.Preconditions.checkNotNullFromProvides(CommunicationPreferencesViewModelName.getClassName());
    }

}
