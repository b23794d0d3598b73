package com.selrobex.android.cores.core_common_components.notification_centre.viewmodel;

import dagger.internal.Preconditions;

/**
 * A static accessor returns the module-provided view model key after passing it through
 * Preconditions.d and casting it to String.
 */
public abstract class CyteRenViewModelProvider implements mn.a_2 {
    public static String getViewModelKey() {
        return (String) Preconditions.d(CyteRenViewModelKeyModule.provide());
    }
}
