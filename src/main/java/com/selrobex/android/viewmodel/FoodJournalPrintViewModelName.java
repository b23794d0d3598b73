/*
 * Returns a fixed, fully qualified class name for food journal printing.
 */
package com.selrobex.android.viewmodel;

public abstract class FoodJournalPrintViewModelName {
    public static String getClassName() {
        return "com.selrobex.android.viewmodel.FoodJournalPrintFragmentViewModel";
    }
}
