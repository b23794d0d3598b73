package com.selrobex.android.ui.privacy_and_communication.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class CommunicationAndPrivacyViewModelKey implements Factory<String> {
    /**
     * The key is the class name string passed through Preconditions.checkNotNullFromProvides.
     */
    public static String key() {
        return Preconditions.checkNotNullFromProvides(CommunicationAndPrivacyViewModelName.get());
    }
}
