/*
 * Describes one kind of reminder: its default time and repeat settings, ordering, notification
 * channel and kind flags, plus methods that build its titles, messages and the Intent it opens.
 * The title and Intent builders are suspend functions, so callers need a coroutine.
 */
package com.selrobex.android.cores.core_common_utils.utils

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.selrobex.android.cores.core_common_utils.abstract_entity.ParcelableEntityList
import java.io.Serializable
import sh.avo.Avo

interface IReminderType: Serializable {

    /**
     * defaultHours and defaultMinutes together give the initial time of day.
     */
    val defaultHours: Int

    val defaultMinutes: Int

    val defaultRepeatState: String

    val defaultRepeatValue: String

    val reminderTypeOrder: Int

    val fsNotificationChannel: NotificationChannelHolder

    val mealPlanWeekToCheck: Int

    val customOrdinal: Int

    val isWeightType: Boolean

    val isJournalType: Boolean

    val mealType: IMealType?
    val isMealType: Boolean

    val isCustomMealType: Boolean

    val isMealPlanType: Boolean

    suspend fun getDisplayTitle(context: Context): String

    suspend fun getNotificationTitle(context: Context): String

    suspend fun getGoToActivityIntent(context: Context, fullAccount: ParcelableEntityList): Intent

    /**
     * Null when a kind has no Avo counterpart.
     */
    fun mapReminderToAvoType(): Avo.ReminderType?

    suspend fun toString(context: Context): String

    fun toAnalyticsString(): String

    suspend fun constructNotificationTitleWithParams(context: Context, bundle: Bundle): String

    suspend fun getNotificationFiresTitleWithParams(context: Context, bundle: Bundle): String

    fun getNoCheckedStateScheduleText(context: Context): String

    /**
     * This getter and the next three return messages in different tones and, unlike the title
     * builders, do not suspend.
     */
    fun getFactoidMessage(context: Context): String

    fun getDrySeriousMessage(context: Context): String

    fun getPlayfulCheekyMessage(context: Context): String

    fun getNoToneMessage(context: Context): String


}
