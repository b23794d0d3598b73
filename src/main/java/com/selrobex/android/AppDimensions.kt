package com.selrobex.android

/** The check-in screen's name for the app's Compose dimensions. */
typealias AppDimensions = AppDimens
