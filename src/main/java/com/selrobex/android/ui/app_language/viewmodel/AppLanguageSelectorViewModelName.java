/*
 * Returns a fixed, fully qualified class name for the language selector fragment view model.
 */
package com.selrobex.android.ui.app_language.viewmodel;

public abstract class AppLanguageSelectorViewModelName {
    public static String getClassName(){
        return  "com.selrobex.android.ui.app_language.viewmodel.AppLanguageSelectorFragmentViewModel";
    }
}
