/*
 * invoke passes its argument to b_2.a, then returns
 * AppLanguageSelectorFragmentViewModel$onSave$2$1.a called with null.
 */
package com.selrobex.android.ui.app_language.viewmodel;

import tn.l_2;

public final class AppLanguageOnSaveFunction implements l_2 {
    @Override
    public final Object invoke(Object argument) {
        android.support.v4.media.session.b_2.a(argument);
        return AppLanguageSelectorFragmentViewModel$onSave$2$1.a(null);
    }
}
