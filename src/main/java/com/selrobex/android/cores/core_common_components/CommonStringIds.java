package com.selrobex.android.cores.core_common_components;

/**
 * Compile-time constants are inlined into callers, so changing a value needs those callers
 * recompiled.
 */
public abstract class CommonStringIds {
    public static final int ctaLabelText = 2131951898;
    public static final int inboxTitleText = 2131951899;
    public static final int sectionLabelText = 2131951896;
    public static final int searchHintText = 2131952207;
}
