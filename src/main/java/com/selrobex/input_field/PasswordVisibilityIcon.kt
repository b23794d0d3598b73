/*
 * Shows the password toggle icon, crossfading between two glyphs whenever the shared showPassword
 * state flips.
 */
package com.selrobex.input_field

import androidx.compose.animation.Crossfade
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

class PasswordVisibilityIcon(private val showPassword: MutableState<Boolean>) {
    @Composable
    fun render() {
        // Reading showPassword.value here recomposes and fades the icon on every write; while
        // visible it shows VisibilityOff.
        Crossfade(targetState = showPassword.value, label = "passwordVisibilityToggle") { visible ->
            Icon(
                imageVector = if (visible) Icons.Default.VisibilityOff else Icons.Default.Visibility,
                contentDescription = null
            )
        }
    }
}
