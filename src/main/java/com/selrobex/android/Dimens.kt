package com.selrobex.android

/** Other names that screens use for the app's Compose dimensions, [AppDimens]. */
typealias Dimens = AppDimens

typealias Dimensions = AppDimens

typealias FSDimens = AppDimens

typealias LayoutDimensions = AppDimens
