package app.cropmodel

import crop.CropOutline

/**
 * A rectangular crop window; the outline property's type decides how its corners are drawn.
 */
data class RectCropShape(
    override val id: Int,
    override val title: String
) : CropOutline
