/*
 * Component contract whose single method injects a CommunicationPreferencesActivity instance.
 */
package com.selrobex.android.ui.activity;

public interface CommunicationPreferencesInjector {
  void injectCommunicationPreferences(
      CommunicationPreferencesActivity communicationPreferencesActivity);
}
