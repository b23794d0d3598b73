package com.selrobex.android.redux;

/**
 * Marker interface for all actions.
 */
public interface Action {
}
