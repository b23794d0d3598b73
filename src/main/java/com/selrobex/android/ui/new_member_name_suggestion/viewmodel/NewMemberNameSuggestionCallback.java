/*
 * Single-argument callback that passes its argument to b_2.a and then returns the result of
 * NewMemberNameSuggestionFragmentViewModel.handleCallback called with null.
 */
package com.selrobex.android.ui.new_member_name_suggestion.viewmodel;

import android.support.v4.media.session.b_2;

public final class NewMemberNameSuggestionCallback implements rn.l_2 {
    @Override
    public final Object invoke(Object obj) {
        b_2.a(obj);
        return NewMemberNameSuggestionFragmentViewModel.handleCallback(null);
    }
}
