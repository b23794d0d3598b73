/*
 * Contract for a string extension form.
 */
package com.selrobex.android.cores.core_common_utils.abstract_entity;

public interface StringExtendable {

    public abstract String toStringExtension();
}
