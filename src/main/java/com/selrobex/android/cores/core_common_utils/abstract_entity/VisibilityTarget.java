/*
 * Contract for setting an integer visibility value.
 */
package com.selrobex.android.cores.core_common_utils.abstract_entity;

public interface VisibilityTarget {

    public abstract void setMVisibility(int value);
}
