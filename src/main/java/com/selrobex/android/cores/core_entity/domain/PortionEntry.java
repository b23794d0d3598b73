/*
 * Portion amount holder that also exposes a long portion identifier.
 */
package com.selrobex.android.cores.core_entity.domain;

public interface PortionEntry extends PortionAmountHolder {
    long getPortionId();
}
