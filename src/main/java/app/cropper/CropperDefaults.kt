package app.cropper

import androidx.compose.ui.layout.ContentScale
import com.smarttoolfactory.cropper.settings.CropType
import crop.AspectRatio
import crop.AspectRatios
import theme.defaultBackgroundColor
import theme.defaultHandleColor
import theme.defaultOverlayColor
import unit.Dp
import unit.IntSize
import androidx.compose.ui.graphics.Color

internal object CropperDefaults {
    /**
     * contentSize and cropOutlineProperty have no defaults, so callers that skip earlier defaults
     * must use named arguments. The default aspect ratio reads index 2 of AspectRatios.all.
     */
    fun createCropState(
        cropType: CropType = CropType.Dynamic,
        contentSize: Float,
        vibrationStrength: Float = 10f,
        contentScale: ContentScale = ContentScale.e(),
        cropOutlineProperty: CropOutlineProperty,
        aspectRatio: AspectRatio = AspectRatios.all[2].rational,
        cropMinSize: Float = 0.9f,
        canvasPadding: Boolean = true,
        autoZoom: Boolean = false,
        fling: Boolean = true,
        panEnabled: Boolean = false,
        zoomEnabled: Boolean = false,
        imageBitmap: IntSize? = null,
        imageVector: IntSize? = null,
    ): CropState {
        // argument order follows the CropState constructor
        return CropState(
            cropType,
            contentSize,
            contentScale,
            cropOutlineProperty,
            aspectRatio,
            cropMinSize,
            canvasPadding,
            autoZoom,
            panEnabled,
            fling,
            vibrationStrength,
            zoomEnabled,
            imageBitmap,
            imageVector,
        )
    }

    fun createCropStyle(
        drawOverlay: Boolean = true,
        drawGrid: Boolean = true,
        strokeWidth: Dp = Dp(1f),
        overlayColor: Color = defaultOverlayColor,
        handleColor: Color = defaultHandleColor,
        backgroundColor: Color = defaultBackgroundColor,
    ): CropStyle {
        // cropTheme is not passed, so styles built here always use CropTheme.Dark.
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
