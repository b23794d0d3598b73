/*
 * Holds the fully qualified class name string that AppsAndDevicesViewModelKey returns as its key.
 */
package com.selrobex.android.features.feature_exercise.view_model;

public abstract class AppsAndDevicesViewModelName {

    public static String getClassName() {
        return "com.selrobex.android.features.feature_exercise.view_model.AppsAndDevicesFragmentViewModel";
    }
}
