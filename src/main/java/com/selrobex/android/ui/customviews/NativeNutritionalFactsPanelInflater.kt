package com.selrobex.android.ui.customviews

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import app.resources.ResourceIds
import com.selrobex.android.cores.core_common_utils.utils.CoreDataStore

internal suspend fun inflateNutritionalFactsRow(
    dataStoreManager: CoreDataStore,
    context: Context,
    panel: NativeNutritionalFactsPanel,
): View {
    // The first enabled flag wins, so primary beats secondary, which beats tertiary; with none
    // set, the default layout is used. With attachment on, inflate returns the panel itself.
    if (dataStoreManager.usePrimaryNutritionalFactsPanel(context)) {
        return LayoutInflater.from(context).inflate(ResourceIds.nutritionalFactsPanelPrimary, panel, true)
    } else if (dataStoreManager.useSecondaryNutritionalFactsPanel(context)) {
        return LayoutInflater.from(context).inflate(ResourceIds.nutritionalFactsPanelSecondary, panel, true)
    } else if (dataStoreManager.useTertiaryNutritionalFactsPanel(context)) {
        return LayoutInflater.from(context).inflate(ResourceIds.nutritionalFactsPanelTertiary, panel, true)
    } else {
        return LayoutInflater.from(context).inflate(ResourceIds.nutritionalFactsPanelDefault, panel, true)
    }
}
