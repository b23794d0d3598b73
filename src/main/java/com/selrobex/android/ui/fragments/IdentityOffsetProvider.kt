/*
 * Maps a width to itself; a width of 400 returns 400.
 */
package com.selrobex.android.ui.fragments

object IdentityOffsetProvider : (Int) -> Int {
    override fun invoke(width: Int): Int {
        return width
    }
}
