/*
 * Assigns a SuspendDataStore into an existing PrivacySettingsBottomSheetsDialog by writing the
 * field directly, with no null check; a second call overwrites the first.
 */
package com.selrobex.android.dialogs;

import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore;

/** Injector for {@link PrivacySettingsBottomSheetsDialog}. */
public abstract class PrivacySettingsInjector {

  public static void injectHelper(PrivacySettingsBottomSheetsDialog instance,
      SuspendDataStore helper) {
    instance.dataStoreManager = helper;
  }
}
