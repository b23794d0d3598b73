/*
 * Implements CameFromUICustomizer with a customizeUI that does nothing.
 */
package com.selrobex.android.ui

class NullCameFromUICustomizer : CameFromUICustomizer {
    override fun customizeUI() {
    }
}
