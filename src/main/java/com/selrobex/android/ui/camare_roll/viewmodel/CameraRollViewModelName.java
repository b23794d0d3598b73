/*
 * Returns a fixed, fully qualified class name for the camera roll view model.
 */
package com.selrobex.android.ui.camare_roll.viewmodel;

public abstract class CameraRollViewModelName {
    public static String getClassName(){
        return  "com.selrobex.android.ui.camare_roll.viewmodel.CameraRollViewModel";
    }
}
