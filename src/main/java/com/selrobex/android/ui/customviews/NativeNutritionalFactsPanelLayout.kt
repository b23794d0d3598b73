/*
 * Inflates a region-specific nutrition-facts layout into a panel, reading each region check from
 * the suspending data store in turn.
 */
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
    if (dataStoreManager.isUS(context)) {
        // With attachToRoot true, inflate adds the layout as a child of panel and returns panel
        // itself, so every branch returns the panel.
        LayoutInflater.from(context).inflate(
            LayoutIds.view_nutritional_facts_panel_us,
            panel,
            true
        )
    } else if (dataStoreManager.isCanada(
            context
        )
    ) {
        LayoutInflater.from(context).inflate(
            LayoutIds.view_nutritional_facts_panel_ca,
            panel,
            true
        )
    } else if (dataStoreManager.isEU(
            context
        )
    ) {
        // Reached only when the US and Canada checks both return false, so a store reporting
        // several regions gets the earliest match.
        LayoutInflater.from(context).inflate(
            LayoutIds.view_nutritional_facts_panel_eu,
            panel,
            true
        )
    } else {
        LayoutInflater.from(context).inflate(LayoutIds.view_nutritional_facts_panel_international, panel, true)
    }
