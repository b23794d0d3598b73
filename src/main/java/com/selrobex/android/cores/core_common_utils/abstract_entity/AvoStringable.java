/*
 * One string conversion whose format is left to implementers.
 */
package com.selrobex.android.cores.core_common_utils.abstract_entity;

public interface AvoStringable {

    public abstract String toAvoString();
}
