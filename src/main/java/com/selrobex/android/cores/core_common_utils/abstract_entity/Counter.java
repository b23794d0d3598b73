/*
 * Integer counter with a maximum, a settable minimum and a readable, settable value.
 */
package com.selrobex.android.cores.core_common_utils.abstract_entity;

public interface Counter {

    public abstract int getMaximum();

    public abstract void setMinimum(int value);

    void setValue(int value);

    int getValue();
}
