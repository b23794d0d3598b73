package com.selrobex.android.ui.camare_roll.viewmodel;

public abstract class CameraRollViewModelKey implements mn.a_2 {
    /**
     * The key is cast to String, so any other type fails at runtime with ClassCastException.
     */
    public static String viewModelKey() {
        return (String) dagger.internal.Preconditions.d(CameraRollViewModelKeySource.key());
    }

}
