// Stand-in for SmartToolFactory's Compose ImageCropper (no registry serves it). It shows the image fitted
// into its space with a square crop window over it, the largest one centred at first; dragging inside
// the window moves it and dragging near its bottom-right corner resizes it. When crop turns true it
// calls onCropStart and hands the part of the image under the window to onCropSuccess. The caller's
// style and properties are the app's own types and are held, not read.
package com.smarttoolfactory.cropper

import android.graphics.Bitmap
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import kotlin.math.min
import kotlin.math.roundToInt

@Composable
fun <S, P> ImageCropper(
    modifier: Modifier,
    imageBitmap: ImageBitmap,
    contentDescription: String?,
    cropStyle: S,
    cropProperties: P,
    crop: Boolean,
    onCropStart: () -> Unit,
    onCropSuccess: (ImageBitmap) -> Unit,
) {
    var containerSize by remember { mutableStateOf(IntSize.Zero) }
    var movedWindow by remember(imageBitmap) { mutableStateOf<Rect?>(null) }
    val imageRect = fittedRect(imageBitmap, containerSize)
    val window = movedWindow ?: largestCentredSquare(imageRect)

    LaunchedEffect(crop) {
        if (crop && !window.isEmpty) {
            onCropStart()
            onCropSuccess(cropImage(imageBitmap, imageRect, window))
        }
    }

    Box(
        modifier = modifier
            .onSizeChanged { containerSize = it; movedWindow = null }
            .semantics { if (contentDescription != null) this.contentDescription = contentDescription },
    ) {
        Canvas(
            modifier = Modifier
                .fillMaxSize()
                .pointerInput(imageRect) {
                    var resizing = false
                    detectDragGestures(
                        onDragStart = { start ->
                            val current = movedWindow ?: largestCentredSquare(imageRect)
                            resizing = (start - current.bottomRight).getDistance() < 48.dp.toPx()
                        },
                    ) { change, drag ->
                        change.consume()
                        val current = movedWindow ?: largestCentredSquare(imageRect)
                        movedWindow = if (resizing) resize(current, drag, imageRect, 48.dp.toPx()) else move(current, drag, imageRect)
                    }
                },
        ) {
            if (imageRect.isEmpty) return@Canvas
            drawImage(
                imageBitmap,
                dstOffset = IntOffset(imageRect.left.roundToInt(), imageRect.top.roundToInt()),
                dstSize = IntSize(imageRect.width.roundToInt(), imageRect.height.roundToInt()),
            )
            clipRect(window.left, window.top, window.right, window.bottom, ClipOp.Difference) {
                drawRect(Color.Black.copy(alpha = 0.5f), imageRect.topLeft, imageRect.size)
            }
            drawRect(Color.White, window.topLeft, window.size, style = Stroke(2.dp.toPx()))
        }
    }
}

/** Where the image shows when fitted, centred, into the container. */
private fun fittedRect(image: ImageBitmap, container: IntSize): Rect {
    if (container.width == 0 || container.height == 0 || image.width == 0 || image.height == 0) return Rect.Zero
    val scale = min(container.width / image.width.toFloat(), container.height / image.height.toFloat())
    val size = Size(image.width * scale, image.height * scale)
    return Rect(Offset((container.width - size.width) / 2, (container.height - size.height) / 2), size)
}

private fun largestCentredSquare(area: Rect): Rect {
    if (area.isEmpty) return Rect.Zero
    val side = min(area.width, area.height)
    return Rect(area.center - Offset(side / 2, side / 2), Size(side, side))
}

private fun move(window: Rect, drag: Offset, area: Rect): Rect {
    val dx = drag.x.coerceIn(area.left - window.left, area.right - window.right)
    val dy = drag.y.coerceIn(area.top - window.top, area.bottom - window.bottom)
    return window.translate(dx, dy)
}

/** Moves the bottom-right corner, keeping the window square, inside the image and at least minSide. */
private fun resize(window: Rect, drag: Offset, area: Rect, minSide: Float): Rect {
    val maxSide = min(area.right - window.left, area.bottom - window.top)
    val side = (min(window.width + drag.x, window.height + drag.y)).coerceIn(min(minSide, maxSide), maxSide)
    return Rect(window.topLeft, Size(side, side))
}

/** The part of the image under the window, in the image's own pixels. */
private fun cropImage(image: ImageBitmap, imageRect: Rect, window: Rect): ImageBitmap {
    val scale = image.width / imageRect.width
    val left = ((window.left - imageRect.left) * scale).roundToInt().coerceIn(0, image.width - 1)
    val top = ((window.top - imageRect.top) * scale).roundToInt().coerceIn(0, image.height - 1)
    val width = (window.width * scale).roundToInt().coerceIn(1, image.width - left)
    val height = (window.height * scale).roundToInt().coerceIn(1, image.height - top)
    return Bitmap.createBitmap(image.asAndroidBitmap(), left, top, width, height).asImageBitmap()
}
