package com.selrobex.android.features.feature_app_inbox.app_inbox.main.viewmodel;

/**
 * Fully qualified name of the inbox view model, read by TalvaNexViewModelKeyProvider.
 */
public abstract class TalvaNexViewModelName {
    public static String getViewModelClassName() {
        return "com.selrobex.android.features.feature_app_inbox.app_inbox.main.viewmodel.TalvaNexViewModel";
    }
}
