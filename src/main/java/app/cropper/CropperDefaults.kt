/*
 * Builds CropProperties and CropStyle values through factory functions with many defaults, so
 * callers override only the settings they need. Both functions pass their arguments by position,
 * so the order of values in each call must match the parameter order of the constructor it calls.
 */
package app.cropper

import androidx.compose.ui.layout.ContentScale
import com.smarttoolfactory.cropper.settings.CropType
import crop.AspectRatio
import crop.AspectRatios
import theme.defaultBackgroundColor
import theme.defaultHandleColor
import theme.defaultOverlayColor
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.graphics.Color

/**
 * Holds factory functions only and keeps no state; being internal, it can be called only from
 * within this module.
 */
internal object CropperDefaults {
    /**
     * handleSize and outlineProperty have no defaults, so callers that skip earlier defaults
     * must use named arguments. The default aspect ratio reads index 2 of AspectRatios.all.
     */
    fun createCropState(
        cropType: CropType = CropType.Dynamic,
        handleSize: Float,
        vibrationStrength: Float = 10f,
        contentScale: ContentScale = ContentScale.Fit,
        outlineProperty: CropOutlineProperty,
        aspectRatio: AspectRatio = AspectRatios.all[2].rational,
        cropMinSize: Float = 0.9f,
        canvasPadding: Boolean = true,
        autoZoom: Boolean = false,
        fling: Boolean = true,
        rotatable: Boolean = false,
        fixedAspectRatio: Boolean = false,
        imageBitmap: IntSize? = null,
        imageVector: IntSize? = null,
    ): CropProperties {
        // argument order follows the CropProperties constructor
        return CropProperties(
            cropType,
            handleSize,
            contentScale,
            outlineProperty,
            aspectRatio,
            cropMinSize,
            canvasPadding,
            autoZoom,
            rotatable,
            fling,
            vibrationStrength,
            fixedAspectRatio,
            imageBitmap,
            imageVector,
        )
    }

    /**
     * Every parameter has a default, so createCropStyle() with no arguments draws the overlay and
     * grid with a 1 dp stroke and the theme's default colors.
     */
    fun createCropStyle(
        drawOverlay: Boolean = true,
        drawGrid: Boolean = true,
        strokeWidth: Dp = Dp(1f),
        overlayColor: Color = defaultOverlayColor,
        handleColor: Color = defaultHandleColor,
        backgroundColor: Color = defaultBackgroundColor,
    ): CropStyle {
        // cropTheme is not passed, so every style built here gets CropStyle's default of
        // CropTheme.Dark; another theme needs copy or the constructor.
        return CropStyle(
            drawOverlay,
            drawGrid,
            strokeWidth,
            overlayColor,
            handleColor,
            backgroundColor,
        )
    }
}
