package com.selrobex.android.cores.core_common_components.notification_centre.ui;

/**
 * BaseCyteRenSheet casts generatedComponent() to this type and calls it at most once per sheet.
 */
public interface CyteRenInjector {
    public abstract void injectSheet(CyteRenBottomSheetFragment sheet);
}
