/*
 * Contract for items that report whether they link onward, and return the next.
 */
package com.selrobex.android.cores.core_entity.domain;

public interface Chainable {
    boolean isChained();

    Chainable next();
}
