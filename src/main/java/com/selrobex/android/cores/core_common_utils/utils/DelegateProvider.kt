/*
 * Lets an implementer expose a MealSyncManager through its delegate property.
 */
package com.selrobex.android.cores.core_common_utils.utils

interface DelegateProvider {
    val delegate: MealSyncManager
}
