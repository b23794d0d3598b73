/*
 * Supplies the fully qualified FirstNameViewModel name that FirstNameViewModelKey returns.
 */
package com.selrobex.android.ui.first_name.viewmodel;

public abstract class FirstNameViewModelClassNames {
    public static String viewModelClassName() {
        return "com.selrobex.android.ui.first_name.viewmodel.FirstNameViewModel";
    }
}
