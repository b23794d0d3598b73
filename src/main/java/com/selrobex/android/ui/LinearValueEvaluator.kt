package com.selrobex.android.ui

/**
 * Linear interpolation between two values: fraction 0 gives start, 1 gives end, and 0.5 the
 * middle, e.g. start 10, end 20 and fraction 0.25 give 12.5.
 */
class LinearValueEvaluator {
    fun evaluate(start: Float, end: Float, fraction: Float): Float = start + (end - start) * fraction
}
