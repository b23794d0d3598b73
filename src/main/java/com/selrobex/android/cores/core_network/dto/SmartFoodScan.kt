package com.selrobex.android.cores.core_network.dto

/**
 * The Smart Food Scan settings of the remote config: how long a scan may take.
 */
interface SmartFoodScan {
    var timeoutSeconds: Int
}

typealias ListItem = SmartFoodScan
