package com.selrobex.android.redux;

/**
 * Marker interface for all states.
 */
public interface State {
}
