/*
 * Renders the error status's icon in the app error color; the cast throws unless the status is
 * ErrorStatus.
 */
package com.selrobex.input_field

import androidx.compose.runtime.Composable
import com.selrobex.android.LocalAppColors
import com.selrobex.input_field.InputFieldStatus.ErrorStatus

class LeadingIconContent(private val inputFieldState: InputFieldState) {
    @Composable
    fun render() {
        (inputFieldState.status as ErrorStatus).let { status ->
            status.icon(LocalAppColors.current.error)
        }
    }
}
