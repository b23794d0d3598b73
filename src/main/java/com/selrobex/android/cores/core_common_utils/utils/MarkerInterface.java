package com.selrobex.android.cores.core_common_utils.utils;

/**
 * Marker interface without members.
 */
public interface MarkerInterface {}
