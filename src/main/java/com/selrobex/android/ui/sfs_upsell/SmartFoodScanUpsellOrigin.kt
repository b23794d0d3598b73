/*
 * Names the entry point an SFS upsell was opened from, each carrying a string avoValue.
 */
package com.selrobex.android.ui.sfs_upsell

enum class SmartFoodScanUpsellOrigin(val avoValue: String) {
    AUTO_SHOW("image_scan"),
    UPSELL_CTA("upsell_cta")
}
