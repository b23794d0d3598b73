/*
 * Contract for an object that reports whether it is collapsed.
 */
package com.selrobex.android.cores.core_common_components;

public interface Collapsible {
    boolean isCollapsed();
}
