/*
 * Contract for an ordinal and a string form.
 */
package com.selrobex.android.cores.core_common_utils.abstract_entity;

public interface OrdinalProvider {

    int getMOrdinal();

    String toLeanPlumString();
}
