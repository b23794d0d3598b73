/*
 * Builds a DatedEntry from an int date key and an amount.
 */
package com.selrobex.android.cores.core_common_utils.utils;

public interface DatedEntryFactory {
    DatedEntry createDatedEntry(int dateInt, double amount);
}
