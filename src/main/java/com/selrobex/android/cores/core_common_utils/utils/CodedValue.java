/*
 * Exposes a string code plus a flag reporting whether that code is non-defined.
 */
package com.selrobex.android.cores.core_common_utils.utils;

public interface CodedValue {

    boolean hasNonDefinedCode();

    public String getCode();
}
