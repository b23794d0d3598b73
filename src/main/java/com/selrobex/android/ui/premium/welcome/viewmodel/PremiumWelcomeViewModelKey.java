package com.selrobex.android.ui.premium.welcome.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class PremiumWelcomeViewModelKey implements Factory<String> {
    /**
     * The key is the class name string passed through Preconditions.checkNotNullFromProvides.
     */
    public static String key() {
        return Preconditions.checkNotNullFromProvides(PremiumWelcomeViewModelName.get());
    }
}
