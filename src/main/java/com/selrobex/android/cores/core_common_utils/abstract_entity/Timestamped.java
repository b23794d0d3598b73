/*
 * Contract for a synced flag and a long last-modified value.
 */
package com.selrobex.android.cores.core_common_utils.abstract_entity;

public interface Timestamped {

    public abstract boolean isSynced();

    public abstract long getLastModified();
}
