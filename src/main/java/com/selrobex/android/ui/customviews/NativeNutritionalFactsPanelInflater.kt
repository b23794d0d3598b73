/*
 * Inflates one of four nutritional facts layouts into the given panel, picked by the data store's
 * region checks.
 */
package com.selrobex.android.ui.customviews

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.selrobex.android.R.layout as ResourceIds
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore

internal suspend fun inflateNutritionalFactsRow(
    dataStoreManager: SuspendDataStore,
    context: Context,
    panel: NativeNutritionalFactsPanel,
): View {
    // The checks run in order, so the first true one wins and the international layout is the
    // fallback; with attachToRoot true, the returned View is panel itself.
    if (dataStoreManager.isUS(context)) {
        return LayoutInflater.from(context).inflate(ResourceIds.view_nutritional_facts_panel_us, panel, true)
    } else if (dataStoreManager.isCanada(context)) {
        return LayoutInflater.from(context).inflate(ResourceIds.view_nutritional_facts_panel_ca, panel, true)
    } else if (dataStoreManager.isEU(context)) {
        return LayoutInflater.from(context).inflate(ResourceIds.view_nutritional_facts_panel_eu, panel, true)
    } else {
        return LayoutInflater.from(context).inflate(ResourceIds.view_nutritional_facts_panel_international, panel, true)
    }
}
