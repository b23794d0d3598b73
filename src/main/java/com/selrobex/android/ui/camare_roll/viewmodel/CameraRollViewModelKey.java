/*
 * Returns CameraRollViewModelName's class name as a key; a null name throws NullPointerException.
 */
package com.selrobex.android.ui.camare_roll.viewmodel;

public abstract class CameraRollViewModelKey implements dagger.internal.Factory<String> {
    public static String key() {
        return (String) dagger.internal.Preconditions.checkNotNullFromProvides(CameraRollViewModelName.getClassName());
    }

}
