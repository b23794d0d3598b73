/*
 * Store that lists entries and saves lists of them by a long entry type.
 */
package com.selrobex.android.cores.core_common_utils.abstract_entity;

import java.util.ArrayList;
import java.util.List;

public interface EntityStore {
    public abstract ArrayList getEntries();

    /**
     * Stores one entry with its dates and reports the outcome as a boolean.
     */
    public abstract boolean storeEntry(EntityPersistable entityPersistable, EntityDates entityDates);

    public abstract void saveEntries(long entryType, List entries);
}
