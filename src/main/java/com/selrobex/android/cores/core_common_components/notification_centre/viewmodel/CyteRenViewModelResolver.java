package com.selrobex.android.cores.core_common_components.notification_centre.viewmodel;

public abstract class CyteRenViewModelResolver implements kn.a_2 {

    /**
     * Returns the same name as CyteRenViewModelNames, cast to String.
     */
    public static String resolveViewModelClassName() {
        return (String) dagger.internal.b_2.d(CyteRenViewModelNames.getViewModelClassName());
    }
}
