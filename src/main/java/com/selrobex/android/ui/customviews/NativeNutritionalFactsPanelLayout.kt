package com.selrobex.android.ui.customviews

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore

// Picks the first panel layout whose stored setting is on, in order, falling back to the standard one.
suspend fun NativeNutritionalFactsPanel.inflateNutritionalPanelLayout(
    dataStoreManager: SuspendDataStore,
    context: Context,
    panel: NativeNutritionalFactsPanel
): View =
    if (dataStoreManager.prefersFirstAlternativeNutritionLayout(context)) {
        // With attachToRoot true the inflated layout is added to panel, and the returned View is
        // panel itself rather than the layout's root.
        LayoutInflater.from(context).inflate(
            LayoutIds.nutrition_panel_first_alternative,
            panel,
            true
        )
    } else if (dataStoreManager.prefersSecondAlternativeNutritionLayout(
            context
        )
    ) {
        LayoutInflater.from(context).inflate(
            LayoutIds.nutrition_panel_second_alternative,
            panel,
            true
        )
    } else if (dataStoreManager.prefersThirdAlternativeNutritionLayout(
            context
        )
    ) {
        LayoutInflater.from(context).inflate(
            LayoutIds.nutrition_panel_third_alternative,
            panel,
            true
        )
    } else {
        // Reached only when all three alternative settings are off.
        LayoutInflater.from(context).inflate(LayoutIds.nutrition_panel_standard, panel, true)
    }
