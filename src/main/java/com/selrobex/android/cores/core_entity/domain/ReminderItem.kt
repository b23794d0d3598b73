/*
 * Models one reminder row and moves it between the notification content provider (through Cursor
 * and ContentValues), Parcels and the ReminderItem2 interface. It also edits the dash-delimited
 * repeat tokens such as "-d2-" or "-w15-". The companion object wraps provider queries, inserts,
 * updates and deletes keyed by localId. It also seeds default reminders whose values come from the
 * nested ReminderVersion entry chosen by the app's version name. ReminderVersion rewrites defaults
 * the user has not touched from one entry's values to another's, passing each through
 * AlarmManagerHelper.cancelReminder and then updateReminder. Seeding must run off the main thread
 * and ends by setting the flag that waitUntilPrePopulatedRemindersReady polls.
 */
package com.selrobex.android.cores.core_entity.domain

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Looper
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import android.text.format.DateFormat
import app.factories.WidgetComponentProvider
import com.selrobex.android.R.string as StringResources
import com.selrobex.android.cores.core_common_utils.abstract_entity.EntityInstanceHolder
import com.selrobex.android.cores.core_common_utils.abstract_entity.PremiumStatusManager
import com.selrobex.android.cores.core_common_utils.utils.ApplicationUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.IReminderType
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.selrobex.android.cores.core_common_utils.utils.ReminderItem2
import com.selrobex.android.cores.core_common_utils.utils.isNewerVersion
import com.selrobex.android.cores.core_entity.enums.ReminderType
import com.selrobex.android.cores.core_provider.NotificationContract
import java.util.Calendar
import kotlinx.coroutines.delay

/**
 * Nine mutable fields back the ReminderItem2 accessors. The generated data-class equals compares
 * all nine, including localId and isActive, while matchesItem ignores localId, title and isActive.
 * localId stays 0 until a provider insert returns a URI and a caller copies its id in.
 */
data class ReminderItem(
    private var localId: Long = 0,
    private var title: String? = null,
    private var description: String? = null,
    private var hours: Int = 0,
    private var minutes: Int = 0,
    private var repeatState: String? = null,
    private var repeatValue: String? = null,
    private var reminderType: IReminderType? = null,
    private var isActive: Boolean = false
) : ReminderItem2 {

    override fun getReminderType(): IReminderType? {
        return reminderType
    }

    override fun isEnabled(): Boolean {
        return isActive
    }

    /**
     * Interface accessor that yields the hours field; writeToParcel, toContentValues, copyFrom and
     * matchesItem all read hours through it.
     */
    override fun getIconResId(): Int {
        return hours
    }

    /**
     * Yields localId; updateReminder and deleteReminder build the row URI from this value.
     */
    override fun getTimeMillis(): Long {
        return localId
    }

    /**
     * Yields repeatValue, the comma-joined token list, which writeToParcel, toContentValues,
     * copyFrom and matchesItem read through this accessor.
     */
    override fun getTitle(): String? {
        return repeatValue
    }

    /**
     * Yields repeatState, the code string that isScheduled and getScheduleText test against "0" to
     * "3".
     */
    override fun getSubtitle(): String? {
        return repeatState
    }

    override fun getDescription(): String? {
        return description
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Rebuilds an item in exactly the field order writeToParcel uses, because Parcel reads are
     * positional. A null parcel leaves every field at its default.
     */
    constructor(
        parcel: Parcel?
    ) : this() {
        parcel?.run {
            localId = readLong()
            title = readString()
            description = readString()
            hours = readInt()
            minutes = readInt()
            repeatState = readString()
            repeatValue = readString()
            // writeToParcel writes -1 for a null type, so any negative ordinal leaves reminderType
            // null.
            val typeOrdinal = readInt()
            if (typeOrdinal >= 0) {
                this@ReminderItem.reminderType = ReminderType.fromCustomOrdinal(typeOrdinal)
            }
            // Booleans travel as ints: 1 means active, and any other value means inactive.
            isActive = parcel.readInt() == 1
        }
    }

    /**
     * Field order here must stay in step with the Parcel constructor. title goes out through
     * getTitle3, hours through getIconResId and repeatValue through getTitle.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeLong(getTimeMillis())
            writeString(getTitle3())
            writeString(description)
            writeInt(getIconResId())
            writeInt(getMinute())
            writeString(getSubtitle())
            writeString(getTitle())
            // -1 marks a missing type; the constructor skips the lookup for negative values.
            writeInt(reminderType?.customOrdinal ?: -1)
            writeInt(if (isEnabled()) 1 else 0)
        }
    }

    /**
     * True when repeatValue holds any 'w', the letter in getWeekRepeatValue tokens and in the
     * monthly day tokens getScheduleText reads. Null or empty gives false.
     */
    fun isWeekly(): Boolean {
        return if (!TextUtils.isEmpty(repeatValue)) {
            repeatValue?.contains("w") ?: false
        }
        else {
            false
        }
    }

    /**
     * True when repeatValue holds any 'd', the letter in getDayRepeatValue tokens such as "-d3-".
     * Null or empty gives false.
     */
    fun isDaily(): Boolean {
        return if (!TextUtils.isEmpty(repeatValue)) {
            repeatValue?.contains("d") ?: false
        }
        else {
            false
        }
    }

    fun setReminderType(type: IReminderType?) {
        reminderType = type
    }

    fun setLocalId(localId: Long) {
        this.localId = localId
    }

    fun setTitle(title: String?) {
        this.title = title
    }

    fun setDescription(description: String?) {
        this.description = description
    }

    fun setHours(hours: Int) {
        this.hours = hours
    }

    fun setMinutes(minutes: Int) {
        this.minutes = minutes
    }

    fun setRepeatState(repeatState: String?) {
        this.repeatState = repeatState
    }

    fun setRepeatValue(repeatValue: String?) {
        this.repeatValue = repeatValue
    }

    fun setActive(isActive: Boolean) {
        this.isActive = isActive
    }

    /**
     * Copies only schedule fields: hours, minutes, repeatState, repeatValue and isActive. localId,
     * title, description and type keep their values, so the row identity survives. Null input is
     * ignored.
     */
    fun copyFrom(other: ReminderItem2?) {
        if (other == null) return
        hours = other.getIconResId()
        minutes = other.getMinute()
        repeatState = other.getSubtitle()
        repeatValue = other.getTitle()
        isActive = other.isEnabled()
    }

    /**
     * Searches for the "-wN-" token from getWeekRepeatValue. The surrounding dashes keep 3 from
     * matching inside "-w13-", so repeat 3 against "-w3-,-w20-" gives true and against "-w13-"
     * gives false.
     */
    fun hasDayRepeat(repeat: Int): Boolean {
        if (TextUtils.isEmpty(repeatValue)) return false
        val repeatVal = getWeekRepeatValue(repeat)
        return repeatValue?.contains(repeatVal) ?: false
    }

    /**
     * Sets an empty string, which hasDayRepeat, hasWeekRepeat, isWeekly and isDaily all treat as
     * no repeat.
     */
    fun clearRepeatValue() {
        repeatValue = ""
    }

    /**
     * Searches for the "-dN-" token from getDayRepeatValue. With "-d2-,-d4-", repeat 4 gives true
     * and repeat 1 gives false.
     */
    fun hasWeekRepeat(repeat: Int): Boolean {
        if (TextUtils.isEmpty(repeatValue)) return false
        val repeatVal = getDayRepeatValue(repeat)
        return repeatValue?.contains(repeatVal) ?: false
    }

    /**
     * Passes the day number as text; add true includes the day and false removes it.
     */
    fun toggleDayRepeat(add: Boolean, day: Int) {
        updateRepeatDays(add, day.toString())
    }

    /**
     * Edits repeatValue as a comma-joined list of dash-wrapped tokens, keeping every token of one
     * letter.
     */
    private fun updateRepeatDays(add: Boolean, value: String?) {
        var hardType = repeatState ?: ""
        var realRepeatValue = this.repeatValue ?: ""
        // Meal types and repeatState "2" build "-dN-" tokens; every other state builds "-wN-"
        // tokens.
        val isDay = isMeal() || "2".equals(hardType, true)
        val repeat = "-" + (if (isDay) "d$value" else "w$value") + "-"
        // An empty list simply becomes the single token.
        if (TextUtils.isEmpty(repeatValue)) {
            repeatValue = repeat
            return
        }

        // A stored list with the other letter is replaced outright rather than mixed. For example,
        // "-w5-" on a day-kind reminder given value 3 becomes "-d3-".
        val realDay = realRepeatValue.contains("d")
        val isTypeConflict = isDay && !realDay || !isDay && realDay
        if (isTypeConflict) {
            repeatValue = repeat
            return
        }
        // The token with its trailing comma is tried first so removal also drops the separator:
        // removing 2 from "-d2-,-d3-" leaves "-d3-".
        val contains = "$repeat,"
        if (realRepeatValue.contains(contains)) {
            if (!add) {
                repeatValue = realRepeatValue.replace(contains, "")
            }
        }
        else if (realRepeatValue.contains(repeat)) {
            if (!add) {
                repeatValue = realRepeatValue.replace(repeat, "")
            }
        }
        else {
            // Appends with a comma unless the list already ends in one. Continuing the example,
            // adding 5 to "-d2-," gives "-d2-,-d5-".
            val isLastOneComma = ",".equals(realRepeatValue[realRepeatValue.length - 1].toString(), true)
            repeatValue = repeatValue + if (!isLastOneComma) ",$repeat" else repeat
        }
    }

    override fun getMinute(): Int {
        return minutes
    }

    /**
     * Tokens "-d1-" to "-d7-", which getScheduleText maps to Calendar.DAY_OF_WEEK values 1
     * (Sunday) through 7 (Saturday).
     */
    fun setEveryDay() {
        repeatValue = "-d1-,-d2-,-d3-,-d4-,-d5-,-d6-,-d7-"
    }

    /**
     * Meal types always count as scheduled. Other reminders count only when repeatState is "0",
     * "1" or "2", so "3" and null give false.
     */
    fun isScheduled(): Boolean {
        if (isMeal()) return true

        return if (!TextUtils.isEmpty(repeatState)) {
            "1".equals(repeatState, true) ||
                "0".equals(repeatState, true) ||
                "2".equals(repeatState, true)
        }
        else {
            false
        }
    }

    /**
     * Builds display text from repeatState and repeatValue. An empty repeatValue or an
     * unrecognised state yields "".
     */
    fun getScheduleText(context: Context): String {
        if (!TextUtils.isEmpty(repeatValue)) {
            val c = Calendar.getInstance()
            var res = ""
            val hardType = repeatState ?: ""
            val realRepeatValue = repeatValue ?: ""
            // State "1" ignores the token list and returns the every-day string.
            if ("1".equals(hardType, true)) {
                return context.getString(StringResources.everyDay)
            }
            else if ("0".equals(hardType, true) || "2".equals(hardType, true)) {
                // Meal plan types take their text from the type itself instead of from the day
                // tokens.
                if (isMealPlan()) {
                    return reminderType?.getNoCheckedStateScheduleText(context) ?: ""
                }
                // Each present token "-di-" sets DAY_OF_WEEK to i, and the calendar is formatted
                // with the pattern from the EEEE resource. So "-d2-,-d4-" lists the entries for
                // Calendar 2 and 4 (Monday and Wednesday), joined by ", ".
                for (i in 1..7) {
                    val checkedDay = "-d$i-"
                    if (realRepeatValue.contains(checkedDay)) {
                        c[Calendar.DAY_OF_WEEK] = i
                        if (!TextUtils.isEmpty(res)) {
                            res += ", "
                        }
                        res += DateFormat.format(context.getString(StringResources.EEEE), c)
                    }
                }
                return res
            }
            else if ("3".equals(hardType, true)) {
                val repeatMonth = context.getString(StringResources.monthly) + ": "
                for (i in 1..31) {
                    var day = i
                    val isLastDay = day == 31
                    if (isLastDay) {
                        // the last day of the month is stored as 50
                        day = 50
                    }
                    // Day 31 is looked up as "-w50-" and shown with the lastDay string. So
                    // "-w1-,-w50-" renders the monthly prefix, then 1, then the last-day text.
                    val checkedDay = "-w$day-"
                    if (realRepeatValue.contains(checkedDay)) {
                        if (!TextUtils.isEmpty(res)) {
                            res += ", "
                        }
                        res += if (!isLastDay) day else context.getString(StringResources.lastDay)
                    }
                }
                // The monthly prefix is returned even when no tokens matched.
                return repeatMonth + res
            }
        }
        return ""
    }

    fun isMealPlan(): Boolean {
        return reminderType?.isMealPlanType ?: false
    }

    /**
     * Meal types get day tokens in updateRepeatDays and always count as scheduled in isScheduled.
     */
    fun isMeal(): Boolean {
        return reminderType?.isMealType ?: false
    }

    fun getTitle3(): String? {
        return title
    }

    /**
     * Recognises the same schedule: hours, minutes and type must be equal, while repeatState,
     * repeatValue and description compare case-insensitively, with null equal to null. Title,
     * localId and isActive are ignored, so a default the user switched on or off still matches.
     */
    fun matchesItem(reminderItem: ReminderItem2): Boolean {
        return getIconResId() == reminderItem.getIconResId() &&
                getMinute() == reminderItem.getMinute() &&
                getSubtitle().equals(reminderItem.getSubtitle(), true) &&
                getTitle().equals(reminderItem.getTitle(), true) &&
                getReminderType() == reminderItem.getReminderType() &&
                getDescription().equals(reminderItem.getDescription(), true)
    }

    /**
     * Each entry fixes a release name and the number of default rows it seeds. Entries are
     * declared in release order because getVersionFor takes the last match, and Version1 inherits
     * every open default.
     */
    enum class ReminderVersion(val releaseName: String = "", val totalDefaultReminders: Int = 0) {
        /**
         * Version0 seeds weight at 7:00 on "-d2-" (Monday) with state "2", and dinner at 19:00 on
         * "-d5-,-d7-" (Thursday, Saturday) with state "0". Both are active.
         */
        Version0("0", 4) {
            override suspend fun getFirstDefaultWeightReminder(context: Context): ReminderItem {
                return buildReminder(
                    title = ReminderType.Weight.toString(context),
                    description = "",
                    hours = 7,
                    minutes = 0,
                    repeatState = "2",
                    repeatValue = getDayRepeatValue(Calendar.MONDAY),
                    reminderType = ReminderType.Weight,
                    isActive = true
                )
            }

            override suspend fun getFirstDefaultDinnerReminder(context: Context): ReminderItem {
                val repeatValue = getDayRepeatValue(Calendar.THURSDAY) + "," +
                        getDayRepeatValue(Calendar.SATURDAY)

                return buildReminder(
                    title = ReminderType.MealDinner.toString(context),
                    description = "",
                    hours = 19,
                    minutes = 0,
                    repeatState = "0",
                    repeatValue = repeatValue,
                    reminderType = ReminderType.MealDinner,
                    isActive = true
                )
            }
        },
        /**
         * Version1 uses the open defaults: weight at 8:00 on Monday and a user-bucketed daily
         * dinner, each active only for non-premium users.
         */
        Version1("8.1.5", 4),
        /**
         * Version2 has Version1's times and tokens but is always active. Because matchesItem
         * ignores isActive, replaceMatchingReminders treats a Version1-to-Version2 pair as
         * identical and skips it.
         */
        Version2("11.5.9", 4) {
            override suspend fun getFirstDefaultWeightReminder(context: Context): ReminderItem {
                return buildReminder(
                    title = ReminderType.Weight.toString(context),
                    description = "",
                    hours = 8,
                    minutes = 0,
                    repeatState = "2",
                    repeatValue = getDayRepeatValue(Calendar.MONDAY),
                    reminderType = ReminderType.Weight,
                    isActive = true
                )
            }

            override suspend fun getFirstDefaultDinnerReminder(context: Context): ReminderItem {
                val hourMinutePair = retrieveCorrectDinnerHourMinutePairBasedOnUserId(
                    EntityInstanceHolder.getInstance().getEntityId()
                )
                return buildReminder(
                    title = ReminderType.MealDinner.toString(context),
                    description = "",
                    hours = hourMinutePair.first,
                    minutes = hourMinutePair.second,
                    repeatState = "1",
                    repeatValue = "-d1-,-d2-,-d3-,-d4-,-d5-,-d6-,-d7-",
                    reminderType = ReminderType.MealDinner,
                    isActive = true
                )
            }
        };

        /**
         * Default weight reminder: 8:00, state "2", Monday token "-d2-", active unless the user is
         * premium.
         */
        open suspend fun getFirstDefaultWeightReminder(context: Context): ReminderItem {
            return buildReminder(
                title = ReminderType.Weight.toString(context),
                description = "",
                hours = 8,
                minutes = 0,
                repeatState = "2",
                repeatValue = getDayRepeatValue(Calendar.MONDAY),
                reminderType = ReminderType.Weight,
                isActive = !PremiumStatusManager.getInstance().isPremium()
            )
        }

        /**
         * Spreads dinner times over six slots by the floor modulus of the id, which stays in 0..5
         * even for negative ids. Id 13 gives index 1 (18:45), and id -1 gives index 5 (20:00).
         */
        fun retrieveCorrectDinnerHourMinutePairBasedOnUserId(userId: Long): Pair<Int, Int> {
            val hourMinutePairs = arrayOf(
                Pair(18, 30),
                Pair(18, 45),
                Pair(19, 15),
                Pair(19, 30),
                Pair(19, 45),
                Pair(20, 0)
            )
            val index = userId.mod(hourMinutePairs.size.toLong()).toInt()
            return hourMinutePairs[index]
        }

        /**
         * Daily dinner at the user's bucketed time, with all seven day tokens and state "1";
         * active unless the user is premium.
         */
        open suspend fun getFirstDefaultDinnerReminder(context: Context): ReminderItem {
            val hourMinutePair = retrieveCorrectDinnerHourMinutePairBasedOnUserId(
                EntityInstanceHolder.getInstance().getEntityId()
            )
            return buildReminder(
                title = ReminderType.MealDinner.toString(context),
                description = "",
                hours = hourMinutePair.first,
                minutes = hourMinutePair.second,
                repeatState = "1",
                repeatValue = "-d1-,-d2-,-d3-,-d4-,-d5-,-d6-,-d7-",
                reminderType = ReminderType.MealDinner,
                isActive = !PremiumStatusManager.getInstance().isPremium()
            )
        }

        /**
         * Afternoon tea at 14:00 every day, starting inactive.
         */
        suspend fun getFirstDefaultAfternoonTeaReminder(context: Context): ReminderItem {
            return buildReminder(
                title = ReminderType.MealAfternoonTea.toString(context),
                description = "",
                hours = 14,
                minutes = 0,
                repeatState = "1",
                repeatValue = "-d1-,-d2-,-d3-,-d4-,-d5-,-d6-,-d7-",
                reminderType = ReminderType.MealAfternoonTea,
                isActive = false
            )
        }

        /**
         * Elevenses at 11:00 every day, starting inactive.
         */
        suspend fun getFirstDefaultElevensesReminder(context: Context): ReminderItem {
            return buildReminder(
                title = ReminderType.MealElevenses.toString(context),
                description = "",
                hours = 11,
                minutes = 0,
                repeatState = "1",
                repeatValue = "-d1-,-d2-,-d3-,-d4-,-d5-,-d6-,-d7-",
                reminderType = ReminderType.MealElevenses,
                isActive = false
            )
        }

        /**
         * Weekday lunch at 13:00. The MONDAY to FRIDAY constants give "-d2-,-d3-,-d4-,-d5-,-d6-".
         */
        suspend fun getFirstDefaultLunch1Reminder(context: Context): ReminderItem {
            val repeatValue = getDayRepeatValue(Calendar.MONDAY) + "," +
                    getDayRepeatValue(Calendar.TUESDAY) + "," +
                    getDayRepeatValue(Calendar.WEDNESDAY) + "," +
                    getDayRepeatValue(Calendar.THURSDAY) + "," +
                    getDayRepeatValue(Calendar.FRIDAY)

            return buildReminder(
                title = ReminderType.MealLunch.toString(context),
                description = "",
                hours = 13,
                minutes = 0,
                repeatState = "0",
                repeatValue = repeatValue,
                reminderType = ReminderType.MealLunch,
                isActive = false
            )
        }

        /**
         * Weekend lunch at 14:00 with tokens "-d7-,-d1-" in that order. Order matters because
         * matchesItem compares the whole string.
         */
        suspend fun getFirstDefaultLunch2Reminder(context: Context): ReminderItem {
            val repeatValue = getDayRepeatValue(Calendar.SATURDAY) + "," +
                    getDayRepeatValue(Calendar.SUNDAY)

            return buildReminder(
                title = ReminderType.MealLunch.toString(context),
                description = "",
                hours = 14,
                minutes = 0,
                repeatState = "0",
                repeatValue = repeatValue,
                reminderType = ReminderType.MealLunch,
                isActive = false
            )
        }

        /**
         * Meal plan schedule at 12:00 on "-d7-", starting inactive; its schedule text comes from
         * the type, not from the token.
         */
        suspend fun getFirstDefaultMealPlanScheduleReminder(context: Context): ReminderItem {
            return buildReminder(
                title = ReminderType.MealPlanSchedule.toString(context),
                description = "",
                hours = 12,
                minutes = 0,
                repeatState = "2",
                repeatValue = "-d7-",
                reminderType = ReminderType.MealPlanSchedule,
                isActive = false
            )
        }

        /**
         * Meal plan start at 8:00 on "-d2-" (Monday), starting inactive.
         */
        suspend fun getFirstDefaultMealPlanStartReminder(context: Context): ReminderItem {
            return buildReminder(
                title = ReminderType.MealPlanStart.toString(context),
                description = "",
                hours = 8,
                minutes = 0,
                repeatState = "2",
                repeatValue = "-d2-",
                reminderType = ReminderType.MealPlanStart,
                isActive = false
            )
        }

        /**
         * Pre-breakfast at 6:00 every day, starting inactive.
         */
        suspend fun getFirstDefaultPreBreakfastReminder(context: Context): ReminderItem {
            return buildReminder(
                title = ReminderType.MealPreBreakfast.toString(context),
                description = "",
                hours = 6,
                minutes = 0,
                repeatState = "1",
                repeatValue = "-d1-,-d2-,-d3-,-d4-,-d5-,-d6-,-d7-",
                reminderType = ReminderType.MealPreBreakfast,
                isActive = false
            )
        }

        /**
         * Second breakfast at 9:00 every day, starting inactive.
         */
        suspend fun getFirstDefaultSecondBreakfastReminder(context: Context): ReminderItem {
            return buildReminder(
                title = ReminderType.MealSecondBreakfast.toString(context),
                description = "",
                hours = 9,
                minutes = 0,
                repeatState = "1",
                repeatValue = "-d1-,-d2-,-d3-,-d4-,-d5-,-d6-,-d7-",
                reminderType = ReminderType.MealSecondBreakfast,
                isActive = false
            )
        }

        /**
         * Supper at 20:00 every day, starting inactive.
         */
        suspend fun getFirstDefaultSupperReminder(context: Context): ReminderItem {
            return buildReminder(
                title = ReminderType.MealSupper.toString(context),
                description = "",
                hours = 20,
                minutes = 0,
                repeatState = "1",
                repeatValue = "-d1-,-d2-,-d3-,-d4-,-d5-,-d6-,-d7-",
                reminderType = ReminderType.MealSupper,
                isActive = false
            )
        }

        /**
         * Tea at 16:00 every day, starting inactive.
         */
        suspend fun getFirstDefaultTeaReminder(context: Context): ReminderItem {
            return buildReminder(
                title = ReminderType.MealTea.toString(context),
                description = "",
                hours = 16,
                minutes = 0,
                repeatState = "1",
                repeatValue = "-d1-,-d2-,-d3-,-d4-,-d5-,-d6-,-d7-",
                reminderType = ReminderType.MealTea,
                isActive = false
            )
        }

        companion object {

            /**
             * Returns true when the stored count differs from fromVersion.totalDefaultReminders,
             * or when any of that version's four seeded defaults has no matching row. Any extra
             * custom row therefore blocks migration.
             */
            private suspend fun areOldRemindersModified(
                context: Context,
                reminders: List<ReminderItem>,
                fromVersion: ReminderVersion,
                toVersion: ReminderVersion
            ): Boolean {
                if (reminders.size != fromVersion.totalDefaultReminders) return true
                if (!hasMatchingReminder(reminders, fromVersion.getFirstDefaultWeightReminder(context))) return true
                if (!hasMatchingReminder(reminders, fromVersion.getFirstDefaultLunch1Reminder(context))) return true
                if (!hasMatchingReminder(reminders, fromVersion.getFirstDefaultLunch2Reminder(context))) return true
                if (!hasMatchingReminder(reminders, fromVersion.getFirstDefaultDinnerReminder(context))) return true

                return false
            }

            /**
             * Uses matchesItem, so several stored rows can match one default.
             */
            private fun findMatchingReminders(
                reminders: List<ReminderItem>,
                matchingReminderItem: ReminderItem
            ): List<ReminderItem> {
                return reminders.filter { it.matchesItem(matchingReminderItem) }
            }

            private fun hasMatchingReminder(
                allReminders: List<ReminderItem>,
                matchingReminderItem: ReminderItem
            ): Boolean {
                return findMatchingReminders(allReminders, matchingReminderItem).isNotEmpty()
            }

            /**
             * Picks the last entry, in declaration order, for which isNewerVersion accepts its
             * releaseName; when none does, it falls back to Version0.
             */
            fun getVersionFor(currentReminderVersion: String): ReminderVersion {
                val foundReminderVersion = ReminderVersion.entries.findLast {
                    currentReminderVersion.isNewerVersion(it.releaseName)
                }
                return foundReminderVersion ?: ReminderVersion.entries.first()
            }

            /**
             * Migrates only untouched defaults: if areOldRemindersModified reports a change,
             * nothing is rewritten. Otherwise weight, both lunches and dinner are replaced in that
             * order.
             */
            suspend fun replaceOldReminders(
                context: Context,
                allReminders: List<ReminderItem>,
                fromVersion: ReminderVersion,
                toVersion: ReminderVersion
            ) {
                if (areOldRemindersModified(context, allReminders, fromVersion, toVersion)) return
                replaceMatchingReminders(
                    context,
                    allReminders,
                    fromVersion.getFirstDefaultWeightReminder(context),
                    toVersion.getFirstDefaultWeightReminder(context)
                )
                replaceMatchingReminders(
                    context,
                    allReminders,
                    fromVersion.getFirstDefaultLunch1Reminder(context),
                    toVersion.getFirstDefaultLunch1Reminder(context)
                )
                replaceMatchingReminders(
                    context,
                    allReminders,
                    fromVersion.getFirstDefaultLunch2Reminder(context),
                    toVersion.getFirstDefaultLunch2Reminder(context)
                )
                replaceMatchingReminders(
                    context,
                    allReminders,
                    fromVersion.getFirstDefaultDinnerReminder(context),
                    toVersion.getFirstDefaultDinnerReminder(context)
                )
            }

            private fun replaceMatchingReminders(
                context: Context,
                allReminders: List<ReminderItem>,
                matchingReminderItem: ReminderItem,
                replacementReminderItem: ReminderItem
            ) {
                // Old and new defaults that match need no rewrite.
                if (matchingReminderItem.matchesItem(replacementReminderItem)) return

                for (matchingReminder in findMatchingReminders(
                    allReminders,
                    matchingReminderItem
                )) {
                    // copyFrom overwrites isActive, so the user's on/off state is saved first and
                    // restored after.
                    val wasActive = matchingReminder.isEnabled()
                    // Cancelling before copyFrom means the helper receives the reminder while it
                    // still holds its old time and repeat values.
                    AlarmManagerHelper.cancelReminder(
                        context,
                        matchingReminder
                    )
                    matchingReminder.copyFrom(other = replacementReminderItem)
                    matchingReminder.setActive(isActive = wasActive)
                    // Writes back by localId; the row keeps its title, description and type.
                    updateReminder(
                        context,
                        matchingReminder
                    )
                }
            }
        }
    }

    companion object {
        /**
         * Reads one row at the cursor's current position by column name; the caller moves and
         * closes the cursor.
         */
        fun fromCursor(cursor: Cursor): ReminderItem {
            return ReminderItem().apply {
                localId = cursor
                    .getLong(cursor.getColumnIndex(NotificationContract.localIdColumn))
                title = cursor
                    .getString(cursor.getColumnIndex(NotificationContract.titleColumn))
                description = cursor
                    .getString(cursor.getColumnIndex(NotificationContract.descriptionColumn))
                hours = cursor
                    .getInt(cursor.getColumnIndex(NotificationContract.hoursColumn))
                minutes = cursor
                    .getInt(cursor.getColumnIndex(NotificationContract.minutesColumn))
                repeatState = cursor
                    .getString(cursor.getColumnIndex(NotificationContract.repeatStateColumn))
                repeatValue = cursor
                    .getString(cursor.getColumnIndex(NotificationContract.repeatValueColumn))
                // The type column holds the customOrdinal that toContentValues writes.
                reminderType = ReminderType.fromCustomOrdinal(cursor.getInt(cursor.getColumnIndex(NotificationContract.typeColumn)))
                isActive = cursor
                    .getInt(cursor.getColumnIndex(NotificationContract.activeColumn)) == 1
            }
        }

        /**
         * New reminder built from the type's defaults, enabled, with localId 0 until it is
         * inserted.
         */
        suspend fun createNewReminderItem(context: Context, reminderType: ReminderType): ReminderItem {
            return ReminderItem().apply {
                title = reminderType.toString(context)
                description = ""
                hours = reminderType.defaultHours
                minutes = reminderType.defaultMinutes
                repeatState = reminderType.defaultRepeatState
                repeatValue = reminderType.defaultRepeatValue
                this@apply.reminderType = reminderType
                setActive(isActive = true)
            }
        }

        /**
         * Shared factory for the version defaults; localId stays 0 until an insert.
         */
        private fun buildReminder(
            title: String?,
            description: String?,
            hours: Int,
            minutes: Int,
            repeatState: String?,
            repeatValue: String?,
            reminderType: ReminderType?,
            isActive: Boolean
        ): ReminderItem {
            return ReminderItem().apply {
                this.title = title
                this.description = description
                this.hours = hours
                this.minutes = minutes
                this.repeatState = repeatState
                this.repeatValue = repeatValue
                this.reminderType = reminderType
                setActive(isActive = isActive)
            }
        }

        /**
         * Returns rows sorted by hour, minute, then type. A null context yields an empty list, and
         * a query failure is swallowed, returning the rows read before it.
         */
        fun getAllReminders(context: Context?): MutableList<ReminderItem> {
            val reminders = mutableListOf<ReminderItem>()
            context ?: return reminders
            var cursor: Cursor? = null
            try {
                val orderBy =
                    "${NotificationContract.hoursColumn} ASC, " +
                        "${NotificationContract.minutesColumn} ASC, " +
                        "${NotificationContract.typeColumn} ASC"
                cursor = context
                    .contentResolver
                    ?.query(
                        NotificationContract.contentUri,
                        null,
                        null,
                        null,
                        orderBy
                    )
                cursor?.run {
                    // An empty cursor leaves the list empty.
                    if (!moveToFirst()) return@run
                    do {
                        val reminder = fromCursor(this)
                        reminders.add(reminder)
                    }
                    while (moveToNext())
                }
            }
            catch (e: Exception) {
                // Failures are logged only when debug is enabled.
                if (GeneralUtilsHolder.generalUtils.isDebugEnabled())
                    LoggerHolder.logger.debug("ReminderItem", "DA is inspecting exception: ${e.message}")
            }
            finally {
                // Closing in finally releases the cursor on both the success and failure paths.
                if (cursor != null && !cursor.isClosed) {
                    cursor.close()
                }
            }
            return reminders
        }

        /**
         * Queries the item URI for reminderId. If several rows come back the last one wins; no row
         * or a thrown exception gives null.
         */
        fun getReminderById(context: Context, reminderId: Long): ReminderItem? {
            var reminder: ReminderItem? = null
            var cursor: Cursor? = null
            try {
                val uri = NotificationContract.buildItemUri(reminderId)
                cursor = context
                    .contentResolver
                    ?.query(
                        uri,
                        null,
                        null,
                        null,
                        null
                    )
                cursor?.run {
                    if (!moveToFirst()) return@run
                    do {
                        reminder = fromCursor(this)
                    }
                    while (moveToNext())
                }
            }
            catch (e: Exception) {
                if (GeneralUtilsHolder.generalUtils.isDebugEnabled())
                    LoggerHolder.logger.debug("ReminderItem", "DA is inspecting exception: ${e.message}")
            }
            finally {
                if (cursor != null && !cursor.isClosed) {
                    cursor.close()
                }
            }
            return reminder
        }

        /**
         * Example: 3 becomes "-w3-".
         */
        fun getWeekRepeatValue(day: Int): String {
            return formatWeekValue(propVal = day.toString())
        }

        private fun formatWeekValue(propVal: String): String {
            return "-w$propVal-"
        }

        /**
         * Callers pass Calendar day constants, so Calendar.MONDAY (2) becomes "-d2-".
         */
        fun getDayRepeatValue(day: Int): String {
            return formatDayValue(propVal = day.toString())
        }

        private fun formatDayValue(propVal: String): String {
            return "-d$propVal-"
        }

        /**
         * Loads every stored reminder through getAllReminders and hands each one, in query order,
         * to AlarmManagerHelper.scheduleReminder.
         */
        fun deleteAllReminders(context: Context) {
            val all = getAllReminders(context)
            all.forEach { reminder ->
                AlarmManagerHelper.scheduleReminder(
                    context,
                    reminder
                )
            }
        }

        /**
         * toContentValues omits localId, so the provider assigns the new id. The returned URI
         * carries that id, which callers read with NotificationContract.getIdFromUri. Null input
         * or a thrown exception gives null.
         */
        fun insertReminder(context: Context, reminderItem: ReminderItem?): Uri? {
            if (reminderItem == null) return null
            return try {
                context
                    .contentResolver
                    ?.insert(
                        NotificationContract.contentUri,
                        reminderItem.toContentValues()
                    )
            } catch (e: Exception) {
                null
            }
        }

        /**
         * Targets the row whose id is localId. True means only that nothing threw: a zero row
         * count or a null resolver still returns true, and the count is logged only when debug is
         * enabled.
         */
        fun updateReminder(context: Context, reminderItem: ReminderItem?): Boolean {
            if (reminderItem == null) return false
            return try {
                val updateUri = NotificationContract.buildItemUri(reminderItem.getTimeMillis())
                context
                    .contentResolver
                    ?.update(
                        updateUri,
                        reminderItem.toContentValues(),
                        null,
                        null
                    )
                    ?.let { totalRowUpdated ->
                        val isApiDebugEnabled = GeneralUtilsHolder.generalUtils.isDebugEnabled()

                        if (isApiDebugEnabled) {
                            LoggerHolder.logger.debug("ReminderItem", "DA is inspecting alarm update, totalRowUpdated: $totalRowUpdated")
                        }
                    }
                true
            } catch (e: Exception) {
                false
            }
        }

        /**
         * Deletes by the localId of any ReminderItem2; as with updateReminder, true only means the
         * call did not throw.
         */
        fun deleteReminder(context: Context, reminderItem: ReminderItem2?): Boolean {
            if (reminderItem == null) return false
            return try {
                val updateUri = NotificationContract.buildItemUri(reminderItem.getTimeMillis())
                context
                    .contentResolver
                    ?.delete(
                        updateUri,
                        null,
                        null
                    )
                true
            } catch (e: Exception) {
                return false
            }
        }

        /**
         * Seeds the four defaults of the version picked from the app version name; four matches
         * every entry's totalDefaultReminders. check throws IllegalStateException when this runs
         * on the main thread.
         */
        suspend fun generatePrePopulatedReminders(context: Context) {
            check(Looper.myLooper() != Looper.getMainLooper()) {
                "Calling RemindersFragment#generateDefaultReminders in main thread"
            }

            val version = ReminderVersion.getVersionFor(
                GeneralUtilsHolder.generalUtils.getVersionName(context)
            )

            // weight
            val weightReminder = version.getFirstDefaultWeightReminder(context = context)
            val weightUri = insertReminder(
                context = context,
                reminderItem = weightReminder
            )
            weightUri?.run {
                // The id from the insert URI becomes localId so later scheduling and updates
                // address the stored row; a null URI leaves it at 0.
                weightReminder.setLocalId(localId = NotificationContract.getIdFromUri(this).toLong())
            }

            // lunch 1
            val lunch1Reminder = version.getFirstDefaultLunch1Reminder(context = context)
            val lunch1Uri = insertReminder(
                context = context,
                reminderItem = lunch1Reminder
            )
            lunch1Uri?.run {
                lunch1Reminder.setLocalId(localId = NotificationContract.getIdFromUri(this).toLong())
            }

            // lunch 2
            val lunch2Reminder = version.getFirstDefaultLunch2Reminder(context = context)
            val lunch2Uri = insertReminder(
                context = context,
                reminderItem = lunch2Reminder
            )
            lunch2Uri?.run {
                lunch2Reminder.setLocalId(localId = NotificationContract.getIdFromUri(this).toLong())
            }

            // dinner
            val dinnerReminder = version.getFirstDefaultDinnerReminder(context = context)
            val dinnerUri = insertReminder(
                context = context,
                reminderItem = dinnerReminder
            )
            dinnerUri?.run {
                dinnerReminder.setLocalId(localId = NotificationContract.getIdFromUri(this).toLong())
            }

            // Only weight and dinner go to the alarm helper here; both lunch defaults were built
            // inactive.
            AlarmManagerHelper.scheduleReminder(context, weightReminder)
            AlarmManagerHelper.scheduleReminder(context, dinnerReminder)

            AccountSettings.buildCancelWeightReminderRequest(context)

            val weightHelper = WidgetComponentProvider().getUtilityHelper(context)
            // Setting the flag last means waitUntilPrePopulatedRemindersReady reports ready only
            // after all four inserts and both schedule calls.
            weightHelper.setHasSetPrePopulatedReminders(context)
        }

        /**
         * Runs only for premium users. It first inserts, disabled, each customizable meal reminder
         * that has no matching row yet. If the chain allows, it then inserts the two meal plan
         * reminders.
         */
        suspend fun generatePrePopulatedPremiumRelatedReminders(context: Context, on: Chainable) {
            if (!PremiumStatusManager.getInstance().isPremium()) return

            val version = ReminderVersion.getVersionFor(
                GeneralUtilsHolder.generalUtils.getVersionName(context)
            )

            // Read once before the loop; rows inserted inside the loop are not added to this list.
            val allReminders = getAllReminders(context)
            MealType.provideCustomizableMealTypeHeadings().forEach { meal ->
                val customReminder = meal.getCustomMealReminderItem(
                    context,
                    version
                ) ?: return@forEach

                // matchesItem ignores isActive, so an existing enabled copy also counts as
                // present.
                val isExistingAlready = allReminders.any { it.matchesItem(customReminder) }
                if (isExistingAlready) return@forEach
                customReminder.setActive(isActive = false)
                val pretreatmentUri = insertReminder(
                    context = context,
                    reminderItem = customReminder
                )
                pretreatmentUri?.run {
                    customReminder.setLocalId(localId = NotificationContract.getIdFromUri(this).toLong())
                }
            }

            // Stops here unless the next step of the chain reports isChained.
            if (!on.next().isChained) return

            // meal plan schedule
            val planExecReminder = version.getFirstDefaultMealPlanScheduleReminder(context = context)
            val planExecUri = insertReminder(
                context = context,
                reminderItem = planExecReminder
            )
            // The meal plan rows get their ids but are not passed to the alarm helper here.
            planExecUri?.run {
                planExecReminder.setLocalId(localId = NotificationContract.getIdFromUri(this).toLong())
            }

            // meal plan start
            val planStartReminder = version.getFirstDefaultMealPlanStartReminder(context = context)
            val planStartUri = insertReminder(
                context = context,
                reminderItem = planStartReminder
            )
            planStartUri?.run {
                planStartReminder.setLocalId(localId = NotificationContract.getIdFromUri(this).toLong())
            }

        }

        /**
         * Rewrites the stored title of every meal-type reminder with the type's current localized
         * name; reminders of other types are left alone.
         */
        suspend fun updateCustomMealReminders(context: Context) {
            for (reminder in getAllReminders(context)) {
                val type = reminder.getReminderType()
                if (type != null && type.isMealType) {
                    reminder.setTitle(type.toString(context))
                    updateReminder(context, reminder)
                }
            }
        }

        /**
         * Polls the flag set at the end of generatePrePopulatedReminders. It checks once, then up
         * to 50 more times (20,000 / 400) with 400 ms delays, about 20 seconds in all. False means
         * the flag never appeared.
         */
        suspend fun waitUntilPrePopulatedRemindersReady(context: Context): Boolean {
            val helper = WidgetComponentProvider().getUtilityHelper(context)
            if (helper.hasSetPrePopulatedReminders(context)) return true
            val retryInterval: Long = 400
            val maxRetries = (1000 * 20 / retryInterval).toInt()
            for (retry in 0 until maxRetries) {
                val isConfigurableInfoAttained = helper.hasSetPrePopulatedReminders(context)
                if (isConfigurableInfoAttained) return true
                delay(timeMillis = retryInterval)
            }
            return false
        }

        @JvmField
        val CREATOR: Parcelable.Creator<ReminderItem> = object : Parcelable.Creator<ReminderItem> {
            override fun createFromParcel(parcel: Parcel): ReminderItem {
                return ReminderItem(parcel)
            }

            override fun newArray(size: Int): Array<ReminderItem?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Maps fields to provider columns. localId is left out, so inserts get a new id and updates
     * address the row through the URI instead.
     */
    fun toContentValues(): ContentValues {
        val values = ContentValues()
        values.put(NotificationContract.titleColumn, getTitle3())
        values.put(NotificationContract.descriptionColumn, description)
        values.put(NotificationContract.hoursColumn, getIconResId())
        values.put(NotificationContract.minutesColumn, getMinute())
        values.put(NotificationContract.repeatStateColumn, getSubtitle())
        values.put(NotificationContract.repeatValueColumn, getTitle())
        // The type column is written only when a type is set.
        reminderType?.run {
            values.put(NotificationContract.typeColumn, customOrdinal)
        }
        // Active is stored as 1 or 0, matching the == 1 test in fromCursor.
        values.put(NotificationContract.activeColumn, if (isEnabled()) 1 else 0)
        return values
    }
}
