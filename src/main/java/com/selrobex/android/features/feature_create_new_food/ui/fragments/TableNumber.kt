/*
 * A number with its unit string and bounding rectangle, all mutable.
 */
package com.selrobex.android.features.feature_create_new_food.ui.fragments

import android.graphics.Rect

data class TableNumber(
    var num: Double,
    var unit: String,
    var rect: Rect,
)
