/*
 * Integer resource ids for header dimensions: height, icon size and padding.
 */
package com.selrobex.android.cores.core_common_components;

public abstract class CommonDimenIds {
    public static final int headerHeight = 2131165436;
    public static final int headerIconSize = 2131165429;
    public static final int headerPadding = 2131165313;
}
