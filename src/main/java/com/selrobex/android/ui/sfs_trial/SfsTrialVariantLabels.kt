package com.selrobex.android.ui.sfs_trial

import com.selrobex.android.cores.core_common_utils.utils.SfsTrialVariant

/**
 * Returns the label for a variant.
 *
 * @return "take_photo", "diary", or an empty string for control
 */

object SfsTrialVariantLabels {
    fun variantName(variant: SfsTrialVariant): String = when (variant) {
        // CONTROL maps to an empty string. The when is exhaustive, so a new variant fails to
        // compile here.
        SfsTrialVariant.CONTROL -> ""
        SfsTrialVariant.VARIANT_A -> "take_photo"
        SfsTrialVariant.VARIANT_B -> "diary"
    }
}
