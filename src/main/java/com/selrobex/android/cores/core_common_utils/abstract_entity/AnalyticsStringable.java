/*
 * Two string conversions whose formats are left to implementers.
 */
package com.selrobex.android.cores.core_common_utils.abstract_entity;

public interface AnalyticsStringable {

    public abstract String toCleverTapFullString();

    String toLeanPlumString();
}
