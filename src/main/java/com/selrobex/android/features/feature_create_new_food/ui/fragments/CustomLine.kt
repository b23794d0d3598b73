/*
 * Pairs a line of text with its optional bounding rectangle.
 */
package com.selrobex.android.features.feature_create_new_food.ui.fragments

import android.graphics.Rect

data class CustomLine(
    val boundingBox: Rect?,
    val text: String,
)
