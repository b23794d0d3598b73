/*
 * Integer constants holding layout resource ids for this package, written as plain literals
 * instead of references to R.
 */
package com.selrobex.android.cores.core_common_components;

/**
 * Resource ids used by core_common_components.
 */
public abstract class ResourceIds {

    public static final int toolbarLayoutId = 2131559084;

    public static final int listItemLayoutId = 2131559521;

    public static final int footerLayoutId = 2131559582;

    public static final int emptyStateLayoutId = 2131560335;
}
