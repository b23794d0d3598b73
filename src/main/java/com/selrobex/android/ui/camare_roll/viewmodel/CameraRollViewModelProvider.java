package com.selrobex.android.ui.camare_roll.viewmodel;

import dagger.internal.Preconditions;

import injection.Injectable;

public abstract class CameraRollViewModelProvider implements Injectable {

    /**
     * The bound name is taken from CameraRollViewModelName, which alone defines it.
     */
    public static String getBoundClassName() {
        return Preconditions.d(CameraRollViewModelName.getClassName());
    }
}
