/*
 * Returns a fixed, fully qualified class name for the serving-size dialog.
 */
package com.selrobex.android.viewmodel;

public abstract class ServingSizeEditDialogViewModelName {
    public static String getClassName() {
        return "com.selrobex.android.viewmodel.ServingSizeEditDialogViewModel";
    }
}
