/*
 * Two suspend extensions on Utils decide whether a prompt may be shown, both reading counts, dates
 * and flags from the SuspendDataStore that WidgetComponentProvider supplies. The privacy check
 * holds only when weights aren't shared, at least one count reaches the push settings' minimum,
 * and the last food date is unset or old enough. The food reminder check writes too: once a stored
 * last activity day is old enough, it clears that day and marks the promotion shown. Int.MIN_VALUE
 * in a stored date means none recorded, and a null argument gives false.
 */
package com.selrobex.android.util

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import app.factories.WidgetComponentProvider
import com.selrobex.android.cores.core_common_utils.abstract_entity.EntityCounts
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_entity.domain.PushSettings
import com.selrobex.android.cores.core_entity.domain.WeightSharing

// Moved out of the Utils object unchanged: both checks read stored counts and reminder flags
// (getWeightRecordCount, getEntryCount, getDayCount, getLastFoodDate, getLastActivityDay,
// resetLastActivityDay, markReminderPromotionShown, isFoodReminderEnabled,
// isFoodReminderPromotionShown, getWeightSharing) that the data store does not have yet.

suspend fun Utils.hasMeetPrivacyDisplayRequirement(context: Context, pushSettings: PushSettings?): Boolean {
    if (null == pushSettings) return false
    val utilityHelper: SuspendDataStore = WidgetComponentProvider().getUtilityHelper(context)

    if (WeightSharing.Shared == utilityHelper.getWeightSharing(context)) return false

    val wCount: Int = utilityHelper.getWeightRecordCount(context)
    val eCount: Int = utilityHelper.getEntryCount(context)
    val dCount: Int = utilityHelper.getDayCount(context)
    val lastFoodDate: Int = utilityHelper.getLastFoodDate(context)

    val minCountForPush = pushSettings.getMinActivityCount()
    val minDaysSinceLastActivity = pushSettings.getMinDaysSinceLastActivity()
    val today = getTodayDateInt()

    // Example: today 20, last food 18, minimum 3: 20 - 18 = 2 < 3, so tooRecent is true and the
    // result is false.
    val tooRecent = Int.MIN_VALUE != lastFoodDate && today - lastFoodDate < minDaysSinceLastActivity
    // One count at or above the minimum is enough to pass.
    val tooFewRecords = wCount < minCountForPush && eCount < minCountForPush && dCount < minCountForPush
    return !(tooRecent || tooFewRecords)
}

suspend fun Utils.hasMeetReminderPromotionFoodDisplayRequirement(context: Context, entryCounts: EntityCounts?): Boolean {
    if (null == entryCounts) return false
    val utilityHelper: SuspendDataStore = WidgetComponentProvider().getUtilityHelper(context)

    val minDaysSinceLastActivity = entryCounts.getMinDaysSinceLastActivity()
    val lastActivityDay: Int = utilityHelper.getLastActivityDay(context)
    val today = getTodayDateInt()

    // A recorded activity day always ends in false: too recent returns at once, otherwise the
    // store is reset and marked before returning.
    if (Int.MIN_VALUE != lastActivityDay) {
        val daysFromNow = today - lastActivityDay
        if (daysFromNow < minDaysSinceLastActivity) return false
        else if (daysFromNow >= minDaysSinceLastActivity) {
            utilityHelper.resetLastActivityDay(context)
            utilityHelper.markReminderPromotionShown(context)
            return false
        }
    }

    val reminderEnabled = utilityHelper.isFoodReminderEnabled(context)
    val promotionShown = utilityHelper.isFoodReminderPromotionShown(context)
    val notificationsEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled()
    // False only when notifications are on and the reminder is off or its promotion was already
    // shown; with notifications off the result is true.
    return !((!reminderEnabled || promotionShown) && notificationsEnabled)
}
