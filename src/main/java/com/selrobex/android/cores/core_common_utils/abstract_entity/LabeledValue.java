/*
 * Contract pairing a string label with a string value.
 */
package com.selrobex.android.cores.core_common_utils.abstract_entity;

public interface LabeledValue {

    public abstract String getLabel();

    public abstract String getValue();
}
