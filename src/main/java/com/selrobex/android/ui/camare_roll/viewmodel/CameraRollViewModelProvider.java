/*
 * Returns CameraRollViewModelName's class name via Dagger's provides null check, which throws
 * rather than return null.
 */
package com.selrobex.android.ui.camare_roll.viewmodel;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

public abstract class CameraRollViewModelProvider implements Factory<String> {

    public static String getBoundClassName() {
        return Preconditions.checkNotNullFromProvides(CameraRollViewModelName.getClassName());
    }
}
