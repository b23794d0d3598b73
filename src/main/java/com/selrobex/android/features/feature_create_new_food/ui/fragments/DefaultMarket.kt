/*
 * Suspending shortcut that forwards the default-market check to the fragment's dsManager.
 */
package com.selrobex.android.features.feature_create_new_food.ui.fragments

import android.content.Context

internal suspend fun CustomEntryEditAdvancedFragment.isDefaultMarket(context: Context) = dsManager.isDefaultMarket(context)
