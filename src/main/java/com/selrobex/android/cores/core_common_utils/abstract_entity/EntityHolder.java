/*
 * Contract exposing one held entity as a Validatable.
 */
package com.selrobex.android.cores.core_common_utils.abstract_entity;

public interface EntityHolder {

    public abstract Validatable getEntity();
}
