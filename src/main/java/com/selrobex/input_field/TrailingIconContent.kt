/*
 * Renders the default status's icon in the secondary text color; the cast throws unless the status
 * is DefaultStatus.
 */
package com.selrobex.input_field

import androidx.compose.runtime.Composable
import com.selrobex.android.LocalAppColors
import com.selrobex.input_field.InputFieldStatus.DefaultStatus

class TrailingIconContent(private val inputFieldState: InputFieldState) {
    @Composable
    fun render() {
        (inputFieldState.status as DefaultStatus).let { status ->
            status.icon(LocalAppColors.current.textSecondary)
        }
    }
}
