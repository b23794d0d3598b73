package com.selrobex.android.util

import com.selrobex.android.cores.core_common_utils.utils.DecimalPlacesInputFilter

/** The decimal-places input filter under the name the weight and nutrition fields use. */
typealias DecimalInputFilter = DecimalPlacesInputFilter
