/*
 * A singleton whose getDefaultValue always returns null, so hasDefaultValue always returns false.
 */
package com.selrobex.android.cores.core_common_utils.utils;

public final class NullableValueHolder {
    private NullableValueHolder() {}

    public static final NullableValueHolder instance = new NullableValueHolder();

    public final String getDefaultValue() {
        return null;
    }

    /**
     * The check goes through getDefaultValue, so it returns true only when that method returns a
     * non-null value.
     */
    public final boolean hasDefaultValue() {
        return getDefaultValue() != null;
    }
}
