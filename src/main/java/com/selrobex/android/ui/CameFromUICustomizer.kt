/*
 * Declares a serializable callback whose single method customizes UI.
 */
package com.selrobex.android.ui

import java.io.Serializable

interface CameFromUICustomizer : Serializable {
    fun customizeUI()
}
