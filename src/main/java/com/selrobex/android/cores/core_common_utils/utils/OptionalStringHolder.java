package com.selrobex.android.cores.core_common_utils.utils;

public final class OptionalStringHolder {

    /**
     * Stateless singleton; the private constructor prevents other instances.
     */
    public static final OptionalStringHolder INSTANCE = new OptionalStringHolder();

    private OptionalStringHolder() {
    }

    /**
     * Resolves the string value; always null here.
     */
    public final String resolveValue() {
        return null;
    }

    /**
     * Checks if a string value is present.
     */
    public final boolean hasValue() {
        // Always false, because resolveValue returns null unconditionally.
        return resolveValue() != null;
    }
}
