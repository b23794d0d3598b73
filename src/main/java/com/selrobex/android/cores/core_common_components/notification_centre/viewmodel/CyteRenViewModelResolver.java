package com.selrobex.android.cores.core_common_components.notification_centre.viewmodel;

public abstract class CyteRenViewModelResolver implements dagger.internal.Factory<String> {

    /**
     * Returns the same name as CyteRenViewModelNames, cast to String.
     */
    public static String resolveViewModelClassName() {
        return (String) dagger.internal.Preconditions.checkNotNullFromProvides(CyteRenViewModelNames.getViewModelClassName());
    }
}
