/*
 * Factory building an EntityPersistable from an EntityIdentified, a local id and a string.
 */
package com.selrobex.android.cores.core_common_utils.abstract_entity;

public interface EntityFactory {

    public abstract EntityPersistable createEntity(EntityIdentified entityIdentified, long localId, String s);

    long getId();
}
