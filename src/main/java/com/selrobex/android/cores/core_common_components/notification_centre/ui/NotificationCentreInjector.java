package com.selrobex.android.cores.core_common_components.notification_centre.ui;

/**
 * BaseNotificationCentreSheet casts generatedComponent() to this type and calls it at most once per sheet.
 */
public interface NotificationCentreInjector {
    public abstract void injectSheet(NotificationCentreBottomSheetFragment sheet);
}
