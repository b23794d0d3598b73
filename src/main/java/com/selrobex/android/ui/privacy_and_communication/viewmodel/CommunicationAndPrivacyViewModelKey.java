package com.selrobex.android.ui.privacy_and_communication.viewmodel;

import dagger.internal.Preconditions;

import kn.a_2;

public abstract class CommunicationAndPrivacyViewModelKey implements a_2 {
    /**
     * The key is the class name string passed through Preconditions.d.
     */
    public static String get() {
        return Preconditions.d(CommunicationAndPrivacyViewModelName.get());
    }
}
