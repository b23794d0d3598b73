package app.cropper

import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.IntSize
import com.smarttoolfactory.cropper.settings.CropType
import crop.AspectRatio

/**
 * How the image cropper lets the user crop: the window's kind, handles, outline and aspect ratio,
 * and which gestures it allows. CropperDefaults.createCropState builds one.
 */
data class CropProperties(
    val cropType: CropType,
    val handleSize: Float,
    val contentScale: ContentScale,
    val outlineProperty: CropOutlineProperty,
    val aspectRatio: AspectRatio,
    val cropMinSize: Float,
    val canvasPadding: Boolean,
    val autoZoom: Boolean,
    val rotatable: Boolean,
    val fling: Boolean,
    val vibrationStrength: Float,
    val fixedAspectRatio: Boolean,
    val imageBitmap: IntSize?,
    val imageVector: IntSize?
)
