package com.selrobex.android.ui.new_member_name_suggestion.viewmodel;

import dagger.internal.b_2;

import kn.a_2;

public abstract class NewMemberNameSuggestionFragmentViewModelNameResolver implements a_2 {
    public static String getResolvedClassName() {
        // A non-String result from the wrapped call throws ClassCastException here.
        return (String) b_2.d(NewMemberNameSuggestionFragmentViewModelName.getClassName());
    }
}
