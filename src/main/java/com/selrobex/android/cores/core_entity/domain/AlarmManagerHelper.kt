/*
 * Schedules and cancels reminder alarms and a date-change alarm through the system AlarmManager,
 * each delivered as a broadcast to a receiver class obtained from EnumMappingRegistry.
 * scheduleReminder checks the item, builds an intent whose data URI carries the item's timeMillis,
 * and wraps it with createBroadcastIntent. It then asks computeNextTrigger for the next matching
 * date, rebuilds that date at the item's hour and minute, and registers the alarm. cancelAlarm
 * rebuilds the same component and URI so the system can find the earlier PendingIntent.
 */
package com.selrobex.android.cores.core_entity.domain

import android.annotation.SuppressLint
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.selrobex.android.cores.core_common_utils.utils.ReminderItem2
import components.EnumMappingRegistry
import java.util.Calendar

@SuppressLint("MissingPermission")
object AlarmManagerHelper {

    private const val TAG = "AlarmManagerHelper"
    private const val REMINDER_URI_PREFIX = "reminder://id"

    /**
     * PendingIntent matching ignores extras, so this intent without the local-id extra still finds
     * the alarm set by scheduleReminder. Any exception is logged and swallowed.
     */
    private fun cancelAlarm(context: Context, id: Long) {
        try {
            val intent = Intent(context, EnumMappingRegistry.reminderReceiver())
            intent.data = Uri.parse("$REMINDER_URI_PREFIX$id")
            val pending = createBroadcastIntent(context, intent)
            (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).cancel(pending)
        } catch (e: Exception) {
            LoggerHolder.logger.logException(
                TAG,
                e
            )
        }
    }

    /**
     * Request code 0 is shared by every caller, so uniqueness rests on each intent's data and
     * action. FLAG_UPDATE_CURRENT replaces extras on an existing match, and API 31 and up demands
     * an explicit mutability flag.
     */
    private fun createBroadcastIntent(context: Context, intent: Intent): PendingIntent {
        val flags =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            else PendingIntent.FLAG_UPDATE_CURRENT

        return PendingIntent.getBroadcast(
            context,
            0,
            intent,
            flags
        )
    }

    /**
     * Returns a Calendar on the chosen date that still holds the current time of day, so callers
     * may use only its date fields. The comparison calendar is today at the item's iconResId hour
     * and minute, with seconds cleared; if that moment is not after now, the search starts
     * tomorrow.
     */
    private fun computeNextTrigger(context: Context, item: ReminderItem): Calendar {
        val isWeekRepeat = item.isScheduled()

        val instance = Calendar.getInstance()
        val calendar = Calendar.getInstance()
        calendar.clear()
        calendar.set(Calendar.DATE, instance.get(Calendar.DATE))
        calendar.set(Calendar.MONTH, instance.get(Calendar.MONTH))
        calendar.set(Calendar.YEAR, instance.get(Calendar.YEAR))
        calendar.set(Calendar.HOUR_OF_DAY, item.iconResId)
        calendar.set(Calendar.MINUTE, item.minute)

        // Steps one day at a time until hasWeekRepeat accepts the Calendar DAY_OF_WEEK value; if
        // the loop ends without a match, the last advanced date is returned.
        if (isWeekRepeat) {
            for (i in 1..7) { // Repetitions
                if (i == 1 && calendar.timeInMillis <= instance.timeInMillis) { // Start tomorrow
                    instance.add(Calendar.DAY_OF_WEEK, 1)
                } else {
                    val day = instance.get(Calendar.DAY_OF_WEEK)
                    if (item.hasWeekRepeat(day)) {
                        break
                    }
                    instance.add(Calendar.DAY_OF_WEEK, 1)
                }
            }

        } else {
            for (i in 1..31) { // Repetitions
                if (i == 1 && calendar.timeInMillis <= instance.timeInMillis) { // Start tomorrow
                    instance.add(Calendar.DAY_OF_MONTH, 1)
                } else {

                    val maxDays = instance.getActualMaximum(Calendar.DAY_OF_MONTH)
                    val day = instance.get(Calendar.DAY_OF_MONTH)

                    if (item.hasDayRepeat(day))
                        break
                    else if (day == maxDays) {
                        if (item.hasDayRepeat(50))
                            break
                        else if ((maxDays + 1..31).any { item.hasDayRepeat(it) })
                            break
                    }

                    instance.add(Calendar.DAY_OF_MONTH, 1)
                }
            }
        }

        return instance
    }

    /**
     * The item's timeMillis serves as the alarm id, so this removes whatever alarm
     * scheduleReminder registered for the same item.
     */
    fun cancelReminder(context: Context, item: ReminderItem2) {
        cancelAlarm(context, item.timeMillis)
    }

    fun scheduleReminder(context: Context, item: ReminderItem?) {
        // A null item or empty title returns without touching any existing alarm, whereas a
        // disabled item has its alarm removed.
        if (item == null || TextUtils.isEmpty(item.title)) return

        if (!item.isEnabled()) {
            cancelReminder(context, item)
            return
        }

        try {
            val id = item.timeMillis
            val intent = Intent(context, EnumMappingRegistry.reminderReceiver())
            intent.putExtra("reminder_reminder_local_id", id)
            intent.data = Uri.parse("$REMINDER_URI_PREFIX$id")

            val pending = createBroadcastIntent(context, intent)

            val nextTrigger = computeNextTrigger(context, item)

            val hours = item.iconResId
            val minutes = item.minute

            val calendar1: Calendar = Calendar.getInstance()

            if (GeneralUtilsHolder.generalUtils.isDebugEnabled()) {
                LoggerHolder.logger.debug(TAG, "DA is inspecting reminder, newInstanceCalendar1 timeInMillis: " + calendar1.timeInMillis)
            }

            // clear() zeroes seconds and milliseconds, so the alarm lands on the exact minute.
            // Only the date is copied from nextTrigger, because its time fields hold the moment it
            // was computed.
            calendar1.clear()
            calendar1[Calendar.DATE] = nextTrigger[Calendar.DATE]
            calendar1[Calendar.MONTH] = nextTrigger[Calendar.MONTH]
            calendar1[Calendar.YEAR] = nextTrigger[Calendar.YEAR]
            calendar1.set(Calendar.HOUR_OF_DAY, hours)
            calendar1.set(Calendar.MINUTE, minutes)

            if (GeneralUtilsHolder.generalUtils.isDebugEnabled()) {
                LoggerHolder.logger.debug(TAG, "DA is inspecting reminder, newInstanceCalendar timeInMillis: " + calendar1.timeInMillis)
            }

            val alarmManager: AlarmManager =
                context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // On API 31 and up, an exact alarm is used only when exact alarms are permitted;
            // otherwise an inexact idle-allowed one is set. API 23 to 30 get an exact idle-allowed
            // alarm, and older devices a plain set.
            when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
                    if (alarmManager.canScheduleExactAlarms())
                        alarmManager.setExactAndAllowWhileIdle(
                            AlarmManager.RTC_WAKEUP,
                            calendar1.timeInMillis,
                            pending
                        )
                    else
                        alarmManager.setAndAllowWhileIdle(
                            AlarmManager.RTC_WAKEUP,
                            calendar1.timeInMillis,
                            pending
                        )
                }
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> { // API >= 23
                    alarmManager.setExactAndAllowWhileIdle(
                        AlarmManager.RTC_WAKEUP,
                        calendar1.timeInMillis,
                        pending
                    )
                }
                else -> { // API < 23
                    alarmManager.set(
                        AlarmManager.RTC_WAKEUP,
                        calendar1.timeInMillis,
                        pending
                    )
                }
            }
        } catch (e: Exception) {
            // Failures are logged, not rethrown, so the caller cannot tell whether the alarm was
            // set.
            LoggerHolder.logger.logException(
                TAG,
                e
            )
        }
    }

    /**
     * Start of tomorrow plus 2000 ms in the local time zone; called at 15:30, it yields 00:00:02
     * the next day.
     */
    private fun getNextMidnightMillis(): Long {
        val nowDt = Calendar.getInstance()
        nowDt[Calendar.HOUR_OF_DAY] = 0
        nowDt[Calendar.MINUTE] = 0
        nowDt[Calendar.SECOND] = 0
        nowDt[Calendar.MILLISECOND] = 0
        nowDt.add(Calendar.DAY_OF_YEAR, 1)
        return nowDt.timeInMillis + 2000 // timestamp for next midnight
    }

    /**
     * With no argument, the alarm targets just after the next midnight. The target millis become
     * the intent data, so each distinct target yields its own PendingIntent. Unlike
     * scheduleReminder, exceptions are not caught here.
     */
    fun scheduleDateChangedAlarm(context: Context, nextAlarmMillis: Long? = null) {
        val targetAlarmMillis = nextAlarmMillis ?: getNextMidnightMillis()

        val intent = Intent(
            context,
            EnumMappingRegistry.dateChangedReceiver()
        )
        intent.data = Uri.parse(targetAlarmMillis.toString())
        val action = "com.selrobex.android.ACTION_FS_DATE_CHANGED"
        intent.action = action

        val pendingIntent = createBroadcastIntent(context, intent)
        val alarmManager: AlarmManager =
            context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
                if (alarmManager .canScheduleExactAlarms())
                    alarmManager.setExactAndAllowWhileIdle(
                        AlarmManager.RTC_WAKEUP,
                        targetAlarmMillis,
                        pendingIntent
                    )
                else
                    alarmManager.setAndAllowWhileIdle(
                        AlarmManager.RTC_WAKEUP,
                        targetAlarmMillis,
                        pendingIntent
                    )
            }
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> { // API >= 23
                alarmManager.setExactAndAllowWhileIdle(
                    AlarmManager.RTC_WAKEUP,
                    targetAlarmMillis,
                    pendingIntent
                )
            }
            else -> { // API < 23
                alarmManager.set(AlarmManager.RTC_WAKEUP, targetAlarmMillis, pendingIntent)
            }
        }
    }
}
