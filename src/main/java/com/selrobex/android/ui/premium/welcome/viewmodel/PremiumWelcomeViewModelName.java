/*
 * Returns a constant class name string that PremiumWelcomeViewModelKey passes through its null
 * check.
 */
package com.selrobex.android.ui.premium.welcome.viewmodel;

public abstract class PremiumWelcomeViewModelName {

    public static String get() {
        return "com.selrobex.android.ui.premium.welcome.viewmodel.PremiumWelcomeViewModel";
    }

}
