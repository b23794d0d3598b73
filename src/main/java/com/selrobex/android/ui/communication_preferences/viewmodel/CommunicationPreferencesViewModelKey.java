package com.selrobex.android.ui.communication_preferences.viewmodel;

import mn.a_2;

public abstract class CommunicationPreferencesViewModelKey implements a_2 {

    /**
     * Cast to String, so a non-String key throws ClassCastException at runtime.
     */
    public static java.lang.String viewModelKey() {
        return (String) dagger.internal.Preconditions.d(CommunicationPreferencesViewModelKeySource.key());
    }

}
