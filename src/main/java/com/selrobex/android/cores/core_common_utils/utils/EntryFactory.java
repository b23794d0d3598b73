/*
 * Creates a DailyEntry from an int id and a double argument named entryId.
 */
package com.selrobex.android.cores.core_common_utils.utils;

public interface EntryFactory {
    DailyEntry createEntry(int id, double entryId);
}
