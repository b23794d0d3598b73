/*
 * A key with first and second string values, plus an emptiness check.
 */
package com.selrobex.android.cores.core_common_utils.utils;

public interface KeyedValue {
    boolean isEmpty();

    String getKey();

    String getFirstValue();

    String getSecondValue();
}
