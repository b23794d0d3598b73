/*
 * Member-injection entry point for a CommunicationPreferencesActivity.
 */
package com.selrobex.android.ui.activity;

public interface CommunicationPreferencesActivityInjector {
    void inject(CommunicationPreferencesActivity instance);
}
