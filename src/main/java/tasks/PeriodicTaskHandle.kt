package tasks

/**
 * The handle of the periodic Health Connect read that a
 * [com.selrobex.android.cores.core_common_utils.utils.WaterDataSource] schedules.
 */
interface PeriodicTaskHandle
