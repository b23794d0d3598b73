package com.selrobex.android.ui.fragments

import com.selrobex.android.cores.core_entity.domain.CommonVariables
import com.selrobex.android.cores.core_entity.domain.WidgetData
import com.selrobex.android.util.Utils

/**
 * The selected day's energy target (RDI), which the food journal add lists show each row's
 * energy against; the default RDI until the day's widget data is loaded.
 */
internal fun selectedDayRdi(): Double =
    (CommonVariables.getOrCreateInstance(Utils.getSelectedDateInt()).widgetData?.takeIf { it.hasRdiForDb }?.getRdiForDb()
        ?: WidgetData.getDefaultRdi()).toDouble()
