/*
 * Returns the fully qualified view model class name string that
 * CommunicationAndPrivacyViewModelKey passes on.
 */
package com.selrobex.android.ui.privacy_and_communication.viewmodel;

public abstract class CommunicationAndPrivacyViewModelName {

    public static String get() {
        return "com.selrobex.android.ui.privacy_and_communication.viewmodel.CommunicationAndPrivacyViewModel";
    }

}
