/*
 * Callback contract that receives a single string through onValue.
 */
package com.selrobex.android.cores.core_entity.domain;

public interface StringValueSetter {
    void onValue(String value);
}
