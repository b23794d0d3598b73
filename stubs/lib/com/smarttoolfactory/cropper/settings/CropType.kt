// Stand-in for SmartToolFactory's Compose cropper settings (no registry serves the cropper): a crop
// window the user moves and resizes.
package com.smarttoolfactory.cropper.settings

enum class CropType {
    Dynamic
}
