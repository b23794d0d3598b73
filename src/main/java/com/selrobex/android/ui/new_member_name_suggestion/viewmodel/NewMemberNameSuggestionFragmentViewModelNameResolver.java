/*
 * Hands out the new member name suggestion fragment view model class name after Dagger's
 * checkNotNullFromProvides confirms it is non-null, throwing otherwise.
 */
package com.selrobex.android.ui.new_member_name_suggestion.viewmodel;


import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class NewMemberNameSuggestionFragmentViewModelNameResolver implements Factory<String> {
    public static String getResolvedClassName() {
        return (String) Preconditions.checkNotNullFromProvides(NewMemberNameSuggestionFragmentViewModelName.getClassName());
    }
}
