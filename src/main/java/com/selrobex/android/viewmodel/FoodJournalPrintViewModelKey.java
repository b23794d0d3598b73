package com.selrobex.android.viewmodel;

import dagger.internal.Preconditions;

public abstract class FoodJournalPrintViewModelKey implements kn.a_2 {
    /**
     * The key follows FoodJournalPrintViewModelName; edit that class to change it.
     */
    public static String provide() {
        return (String) Preconditions.d(FoodJournalPrintViewModelName.getClassName());
    }
}
