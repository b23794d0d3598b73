// Stand-in for SmartToolFactory's Compose cropper outline types (no registry serves the cropper).
package com.smarttoolfactory.cropper.model

enum class OutlineType {
    RoundedRect
}
