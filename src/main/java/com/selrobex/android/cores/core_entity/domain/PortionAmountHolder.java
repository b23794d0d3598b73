/*
 * Read-write access to a double portion amount.
 */
package com.selrobex.android.cores.core_entity.domain;

public interface PortionAmountHolder {
    double getPortionAmount();

    void setPortionAmount(double portionAmount);
}
