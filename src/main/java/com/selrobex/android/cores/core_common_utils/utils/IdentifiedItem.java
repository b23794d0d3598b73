package com.selrobex.android.cores.core_common_utils.utils;

/**
 * Interface for items that expose a numeric identifier.
 */
public interface IdentifiedItem extends LeanPlumIdentifiable {

    /**
     * Returns the numeric identifier of this item.
     */
    int getId();

    /**
     * A string form of the item, offered alongside its numeric id.
     */
    String toLeanPlumString();
}
