package com.selrobex.android.redux;

/**
 * Marker for an action handled by reducers and effects.
 */
public interface ReduxAction {}
