package com.selrobex.android.viewmodel

/**
 * Argument keys of the food image display screen. The image path is the extra that the capture
 * screens put on the intent that opens it.
 */
object ApplicationConstants {
    const val ARG_IMAGE_PATH = "food_image_capture_image_file_path"
    const val ARG_FROM_ERROR_SHEET = "food_image_capture_is_from_error_sheet"
}
