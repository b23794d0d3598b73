/*
 * Contract pairing a long id with an EntityLabeled type.
 */
package com.selrobex.android.cores.core_common_utils.abstract_entity;

public interface EntityIdentified {
    public abstract EntityLabeled getEntityType();

    public abstract long getId();
}
