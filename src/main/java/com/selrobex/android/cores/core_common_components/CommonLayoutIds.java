package com.selrobex.android.cores.core_common_components;

/**
 * Compile-time constants are inlined into callers, so changing a value needs those callers
 * recompiled.
 */
public abstract class CommonLayoutIds {
    public static final int headerAvatarLayout = 2131560334;
    public static final int headerCtaLayout = 2131559520;
    public static final int headerLabelLayout = 2131559581;
    public static final int headerLayout = 2131559083;
}
