/*
 * Returns a fixed, fully qualified class name for the communication preferences view model.
 */
package com.selrobex.android.ui.communication_preferences.viewmodel;

public abstract class CommunicationPreferencesViewModelName {
    public static String getClassName(){
        return  "com.selrobex.android.ui.communication_preferences.viewmodel.CommunicationPreferencesViewModel";
    }
}
