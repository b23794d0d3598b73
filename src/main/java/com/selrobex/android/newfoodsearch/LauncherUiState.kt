/*
 * Holds the display state for the two launcher entries, smart food scan and smart assistant.
 */
package com.selrobex.android.newfoodsearch

data class LauncherUiState(
    val smartFoodScan: LauncherEntryState,
    val smartAssistant: LauncherEntryState,
)
