/*
 * Bundles an OutlineType with the CropOutline it goes with into one value.
 */
package app.cropper

import com.smarttoolfactory.cropper.model.OutlineType
import crop.CropOutline

data class CropOutlineProperty(
    val outlineType: OutlineType,
    val cropOutline: CropOutline
)
