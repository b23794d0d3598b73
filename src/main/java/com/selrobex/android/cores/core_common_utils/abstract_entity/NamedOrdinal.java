/*
 * Contract for an integer code and ordinal with a name and value.
 */
package com.selrobex.android.cores.core_common_utils.abstract_entity;

public interface NamedOrdinal {

    public abstract int getCode();

    public abstract String getName();

    public abstract int getOrdinal();

    public abstract String getValue();
}
