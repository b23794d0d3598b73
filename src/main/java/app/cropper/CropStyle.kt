/*
 * Groups the crop drawing settings: overlay and grid flags, stroke width, three colors, and a
 * CropTheme that defaults to Dark.
 */
package app.cropper

import androidx.compose.ui.graphics.Color
import com.smarttoolfactory.cropper.settings.CropTheme
import androidx.compose.ui.unit.Dp

data class CropStyle(
    val drawOverlay: Boolean,
    val drawGrid: Boolean,
    val strokeWidth: Dp,
    val overlayColor: Color,
    val handleColor: Color,
    val backgroundColor: Color,
    val cropTheme: CropTheme = CropTheme.Dark
)
