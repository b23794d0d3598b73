/*
 * Returns the fully qualified class name of the new member name suggestion fragment view model as
 * a string.
 */
package com.selrobex.android.ui.new_member_name_suggestion.viewmodel;

public abstract class NewMemberNameSuggestionFragmentViewModelName {
    public static String getClassName() {
        return "com.selrobex.android.ui.new_member_name_suggestion.viewmodel.NewMemberNameSuggestionFragmentViewModel";
    }
}
