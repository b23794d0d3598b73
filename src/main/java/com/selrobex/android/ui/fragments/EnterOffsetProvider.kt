/*
 * Returns the width unchanged, so entering content starts one full width to the right.
 */
package com.selrobex.android.ui.fragments

object EnterOffsetProvider : (Int) -> Int {
    override fun invoke(width: Int): Int {
        return width
    }
}
