package com.selrobex.android.dialogs

/**
 * The app's bottom-sheet base under the names some sheets use for it: the shared style and the
 * configured width of [BaseBottomSheetDialog].
 */
typealias BaseBottomSheetFragment = BaseBottomSheetDialog

typealias BaseBottomSheetDialogFragment = BaseBottomSheetDialog
