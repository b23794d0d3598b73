/*
 * Wraps content in a Material 3 theme chosen by dark, which defaults to the system setting. It
 * also provides matching app colours through LocalAppColors, so both colour sets switch together.
 */
package com.selrobex.android

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider

@Composable
fun ThemedContent(dark: Boolean = isSystemInDarkTheme(), content: @Composable () -> Unit) {
    val colorScheme = if (dark) darkColorScheme() else lightColorScheme()
    val colors = if (dark) darkAppColors else lightAppColors
    CompositionLocalProvider(LocalAppColors provides colors) {
        MaterialTheme(colorScheme = colorScheme, content = content)
    }
}
