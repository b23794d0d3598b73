package com.selrobex.android.ui.fragments

internal suspend fun FoodInfoFragment.isPortionCorrect(ref: kotlin.jvm.internal.Ref.DoubleRef) {
    // Only reads the amount; yields 0.0 without a food editing module.
    ref.element = foodEditingModule?.let {
        it.getPortionAmount()
    } ?: 0.0
}
