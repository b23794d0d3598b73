/*
 * Exposes a TrialStatus through options to components that need one.
 */
package com.selrobex.android.cores.core_common_utils.utils

interface ProvidesOptionsHolder {
    val options: TrialStatus
}
