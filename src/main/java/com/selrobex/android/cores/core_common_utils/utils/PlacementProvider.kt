/*
 * Lets an implementer expose its TrialVariantChecker as placementConfig.
 */
package com.selrobex.android.cores.core_common_utils.utils

interface PlacementProvider {
    val placementConfig: TrialVariantChecker
}
