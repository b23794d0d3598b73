package com.selrobex.android

/** The name list screens use for a row of a list, [ListItemAdapter]. */
typealias ListRow = ListItemAdapter
