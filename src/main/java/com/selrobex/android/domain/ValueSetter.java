/*
 * Stores one property's element text into a field, parsing as needed.
 */
package com.selrobex.android.domain;

public interface ValueSetter {
    public void setValue(String value);
}
