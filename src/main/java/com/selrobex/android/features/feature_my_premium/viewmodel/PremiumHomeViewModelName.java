/*
 * Returns one fixed, fully qualified class name, which PremiumHomeViewModelKey passes through a
 * not-null check.
 */
package com.selrobex.android.features.feature_my_premium.viewmodel;

public abstract class PremiumHomeViewModelName {

    public static String getClassName() {
        return "com.selrobex.android.features.feature_my_premium.viewmodel.PremiumHomeFragmentViewModel";
    }

}
