package com.selrobex.android.dialogs

/**
 * The row-selection callback of [MultiItemChooserDialog] under the name its adapter and callers
 * use: [IntCallback.onSelected] gets the chosen position.
 */
typealias ItemClickAction = IntCallback
