package com.selrobex.android.ui.fragments

/**
 * Told by the NPS survey presenter which question the user has moved to, so the screen keeps it.
 */
interface OnQuestionChangedListener {
    fun onPositionChanged(newValue: Int)
}
