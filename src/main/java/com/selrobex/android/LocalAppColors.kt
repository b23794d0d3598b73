@file:JvmName("LocalAppColors")

package com.selrobex.android

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf

/**
 * The app colours of the current theme. ThemedContent provides the light or the dark palette;
 * outside it the light palette applies.
 */
val LocalAppColors: ProvidableCompositionLocal<AppColors> = staticCompositionLocalOf { lightAppColors }
