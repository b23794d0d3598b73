package com.selrobex.android.provider;

/**
 * Fields for the recipe journal.
 */
public interface RecipeJournalProviderContract$Table {
}
