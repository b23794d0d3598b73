/*
 * Returns a fixed, fully qualified class name string that the key factory wraps.
 */
package com.selrobex.android.ui.user_profile;

public abstract class UserProfileDisplayViewModelName {
    public static String getViewModelClassName() {
        return "com.selrobex.android.ui.user_profile.UserProfileDisplayFragmentViewModel";
    }
}
