package com.selrobex.android.cores.core_network.dto.learning_centre;

/**
 * Immutable holder of one long; equals and hashCode stay identity-based.
 */
public final class EvdaTecKey {

    private final long value;

    public EvdaTecKey(long value) {
        this.value = value;
    }

    public final long getValue() {
        return this.value;
    }
}
