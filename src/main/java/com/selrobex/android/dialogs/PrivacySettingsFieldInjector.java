/*
 * Assigns the given SuspendDataStore to the dialog's dataStoreManager field; a null dialog makes
 * the assignment throw NullPointerException.
 */
package com.selrobex.android.dialogs;

import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore;

public abstract class PrivacySettingsFieldInjector {
    public static void injectSettings(PrivacySettingsBottomSheetsDialog dataSettingsDialog, SuspendDataStore coreDataStore) {
        dataSettingsDialog.dataStoreManager = coreDataStore;
    }
}
