/*
 * Contract for a single string conversion.
 */
package com.selrobex.android.cores.core_common_utils.abstract_entity;

public interface LeanPlumConvertible {
    public abstract String toLeanPlumString();
}
