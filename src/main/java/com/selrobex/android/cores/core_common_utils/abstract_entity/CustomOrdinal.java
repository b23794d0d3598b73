/*
 * Contract for a custom ordinal number together with a string form.
 */
package com.selrobex.android.cores.core_common_utils.abstract_entity;

public interface CustomOrdinal {

    public abstract int getCustomOrdinal();

    public abstract String toAvoString();
}
