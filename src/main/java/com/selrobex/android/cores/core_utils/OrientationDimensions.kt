/*
 * Holds two screen sizes in one shared instance. getPreferredSize returns the larger of them on a
 * large screen and the smaller otherwise, so 1080 and 1920 give 1920 or 1080. Both sizes stay 0
 * until a caller sets them.
 */
package com.selrobex.android.cores.core_utils

import android.content.Context

class OrientationDimensions {
    var primarySize = 0
    var secondarySize = 0

    val largerSize: Int
        get() = if (primarySize > secondarySize) primarySize else secondarySize
    val smallerSize: Int
        get() = if (primarySize > secondarySize) secondarySize else primarySize

    companion object {
        /**
         * Created on the first read and reused after that.
         */
        val instance: OrientationDimensions
            get() {
                if (currentInstance == null) {
                    currentInstance = OrientationDimensions()
                }
                return currentInstance!!
            }
        private var currentInstance: OrientationDimensions? = null

        fun getPreferredSize(context: Context): Int {
            val dimensions = instance
            return if (UIUtils.isLargeScreen(context)) if (dimensions.primarySize < dimensions.secondarySize) dimensions.secondarySize else dimensions.primarySize else if (dimensions.primarySize < dimensions.secondarySize) dimensions.primarySize else dimensions.secondarySize
        }
    }
}
