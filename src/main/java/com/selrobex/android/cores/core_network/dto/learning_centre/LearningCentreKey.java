/*
 * Immutable holder for a single long value, fixed in the constructor and returned unchanged by its
 * getter.
 */
package com.selrobex.android.cores.core_network.dto.learning_centre;

public final class LearningCentreKey {

    private final long value;

    public LearningCentreKey(long value) {
        this.value = value;
    }

    public final long getValue() {
        return this.value;
    }
}
