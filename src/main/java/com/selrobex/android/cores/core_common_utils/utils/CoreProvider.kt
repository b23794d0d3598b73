/*
 * Exposes a WaterDataSource through store to components that need one.
 */
package com.selrobex.android.cores.core_common_utils.utils

interface CoreProvider {
    val store: WaterDataSource
}
