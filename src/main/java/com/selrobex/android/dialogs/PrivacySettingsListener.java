package com.selrobex.android.dialogs;

/**
 * Injects the dependencies of a {@link PrivacySettingsBottomSheetsDialog}.
 */
public interface PrivacySettingsListener {

  /**
   * Called once per dialog, from injectIfNeeded in InjectablePrivacyFragmentBase.
   */
  void onPrivacySettingsReady(PrivacySettingsBottomSheetsDialog fragment);
}
