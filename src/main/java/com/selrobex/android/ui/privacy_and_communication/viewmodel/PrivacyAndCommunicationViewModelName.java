/*
 * Returns the key's view-model name through Dagger's non-null check, so a null name fails fast
 * with NullPointerException.
 */
package com.selrobex.android.ui.privacy_and_communication.viewmodel;

import di.InjectableBase;

public abstract class PrivacyAndCommunicationViewModelName implements InjectableBase {
    public static String viewModelName() {
        return dagger.internal.Preconditions.checkNotNullFromProvides(PrivacyAndCommunicationViewModelKey.viewModelName());
    }
}
