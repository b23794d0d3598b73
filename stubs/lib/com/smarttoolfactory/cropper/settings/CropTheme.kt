// Stand-in for SmartToolFactory's Compose cropper theme (no registry serves the cropper).
package com.smarttoolfactory.cropper.settings

enum class CropTheme {
    Dark
}
