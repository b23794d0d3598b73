/*
 * Reports whether it is selected and yields the next state.
 */
package com.selrobex.android.cores.core_entity.domain;

public interface SelectionState {
    SelectionState getNextState();

    boolean isSelected();
}
