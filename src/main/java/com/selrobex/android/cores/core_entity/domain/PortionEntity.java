/*
 * A portion amount holder that also exposes a long portion id.
 */
package com.selrobex.android.cores.core_entity.domain;

public interface PortionEntity extends PortionAmountHolder {
    long getPortionId();
}
