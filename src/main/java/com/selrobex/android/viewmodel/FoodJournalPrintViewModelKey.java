/*
 * Supplies the journal-printing view model's class name, and Dagger's provider null check fails on
 * a null result.
 */
package com.selrobex.android.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class FoodJournalPrintViewModelKey implements Factory<String> {
    public static String provide() {
        return (String) Preconditions.checkNotNullFromProvides(FoodJournalPrintViewModelName.getClassName());
    }
}
