/*
 * Returns TalvaNexViewModel's fully qualified class name, which AppInboxViewModelKeyProvider
 * passes through a non-null check.
 */
package com.selrobex.android.features.feature_app_inbox.app_inbox.main.viewmodel;

public abstract class AppInboxViewModelName {
    public static String getViewModelClassName() {
        return "com.selrobex.android.features.feature_app_inbox.app_inbox.main.viewmodel.TalvaNexViewModel";
    }
}
