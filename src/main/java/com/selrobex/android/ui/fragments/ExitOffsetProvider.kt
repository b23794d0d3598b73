/*
 * Negates the width, so leaving content ends one full width to the left.
 */
package com.selrobex.android.ui.fragments

object ExitOffsetProvider : (Int) -> Int {
    override fun invoke(width: Int): Int {
        return -width
    }
}
