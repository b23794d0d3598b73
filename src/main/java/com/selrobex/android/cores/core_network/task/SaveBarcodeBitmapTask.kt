package com.selrobex.android.cores.core_network.task

/** The task that saves a barcode photo under the name some callers use. */
typealias SaveBarcodeBitmapTask = BarcodeImageSaveTask
