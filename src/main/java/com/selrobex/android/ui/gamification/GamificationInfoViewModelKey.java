package com.selrobex.android.ui.gamification;

import dagger.internal.Preconditions;

import providers.Injectable;

public abstract class GamificationInfoViewModelKey implements Injectable {
    public static String viewModelKey() {
        // Same string as viewModelClassName(), passed through Preconditions.d and cast back.
        return (String) Preconditions.d(GamificationInfoViewModelNames.viewModelClassName());
    }
}
