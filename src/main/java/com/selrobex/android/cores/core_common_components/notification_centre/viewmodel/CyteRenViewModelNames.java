/*
 * Supplies the fully qualified class name of CyteRenViewModel as a fixed string, the same on every
 * call.
 */
package com.selrobex.android.cores.core_common_components.notification_centre.viewmodel;

public abstract class CyteRenViewModelNames {

    public static String getViewModelClassName() {
        return "com.selrobex.android.cores.core_common_components.notification_centre.viewmodel.CyteRenViewModel";
    }
}
