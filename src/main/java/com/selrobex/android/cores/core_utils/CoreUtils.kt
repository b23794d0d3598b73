package com.selrobex.android.cores.core_utils

/**
 * The core_utils module's utilities object, which CounterApplication registers in
 * CoreUtilsHolder at start. No code reads a member of it.
 */
object CoreUtils
