package com.selrobex.android.redux;

/**
 * Marker for a state produced by reducers.
 */
public interface ReduxState {}
