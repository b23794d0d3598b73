package filter

/**
 * The meal filter a [com.selrobex.android.cores.core_common_utils.utils.MealSyncManager] applies.
 */
interface MealFilter
