package theme

import androidx.compose.ui.graphics.Color

/** Dims the image outside the crop window. */
val defaultOverlayColor = Color(0x99000000)

/** The crop window's frame and handles. */
val defaultHandleColor = Color.White

/** Behind the image. */
val defaultBackgroundColor = Color(0xFF202020)
