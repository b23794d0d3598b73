/*
 * Returns, as a fixed string, the fully qualified class name of the message detail web view model.
 */
package com.selrobex.android.features.feature_app_inbox.app_inbox.message_detail.viewmodel;

public abstract class AppInboxMessageDetailWebViewViewModelName {
    public static String getViewModelClassName() {
        return "com.selrobex.android.features.feature_app_inbox.app_inbox.message_detail.viewmodel.TalvaNexMessageDetailWebViewViewModel";
    }
}
