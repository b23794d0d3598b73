package services

import com.selrobex.android.cores.core_utils.CoreUtils

/**
 * Holds the core_utils module's utilities object, set by CounterApplication at start.
 */
object CoreUtilsHolder {
    @Volatile
    private var coreUtils: CoreUtils? = null

    @JvmStatic
    fun set(value: CoreUtils) {
        coreUtils = value
    }
}
