/*
 * Holds one meal plan: its identifiers, timestamps, a list of MealPlanDay objects with their
 * entries, week numbers and the date ranges derived from them, and display and sync state in a
 * MealPlanDisplayInfo. Day lookups, nutrient totals and the list-row overview all go through
 * getNonEmptyDays, which filters days by the IMealType values kept in extras and drops empty days,
 * while the editing methods work on the unfiltered dayEntries. The plan row is written to and read
 * from the content provider at MealPlanDayColumns through toContentValues and fromCursor.
 * persistAll must insert or update that row first, so that the id exists before the entries are
 * replaced under it. The same fields travel through a Parcel in a fixed order shared by
 * writeToParcel and CREATOR, and companion helpers load, count and delete plans and build
 * localized serving descriptions for recipes.
 */
package com.selrobex.android.cores.core_entity.model

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.selrobex.android.cores.core_common_utils.abstract_entity.EntityPersistable
import com.selrobex.android.cores.core_common_utils.abstract_entity.MealPlanRecord
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_entity.domain.AbstractRecipe
import com.selrobex.android.cores.core_entity.domain.MealPlanDay
import com.selrobex.android.cores.core_entity.domain.MealPlanDuration
import com.selrobex.android.cores.core_entity.domain.MealPlanEntry
import com.selrobex.android.cores.core_entity.domain.MealPlanOverview
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.NutritionTotals
import com.selrobex.android.cores.core_entity.domain.Recipe
import com.selrobex.android.cores.core_entity.domain.RecipePortion
import com.selrobex.android.cores.core_provider.MealPlanDayColumns
import common.PortionAmount
import com.selrobex.android.R.string as Strings
import java.io.Serializable
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.HashSet
import java.util.Locale
import java.util.TimeZone

/**
 * Constructor arguments double as the mutable state. List fields may be null, and a null list
 * stays distinct from an empty one, both in the Parcel (a 0 flag) and in methods such as addDay,
 * which does nothing when dayEntries is null.
 */
class MealPlan(
    private var mealPlanId: Long = 0L,
    private var remoteId: Long = 0L,
    private var externalId: String? = null,
    private var name: String? = null,
    private var description: String? = null,
    private var createdAt: Long = 0L,
    private var updatedAt: Long = 0L,
    private var dayEntries: List<MealPlanDay>? = ArrayList(),
    private var weekNumbers: List<Int>? = ArrayList(),
    private var durations: List<MealPlanDuration>? = ArrayList(),
    private var extras: List<Serializable>? = ArrayList(),
    private var planType: Int = 0,
    private var syncInfo: MealPlanDisplayInfo? = null
) : BaseEntity(), Parcelable, MealPlanRecord, EntityPersistable {

    override fun getId(): Long = mealPlanId

    override fun getLocalId(): Long = getId()

    /**
     * Persisting through the EntityPersistable contract writes both the plan row and all of its
     * entries.
     */
    override fun persist(context: Context) = persistAll(context)

    override fun setId(id: Long) {
        mealPlanId = id
    }

    /**
     * Each nullable list is written as a presence flag (0 for null, 1 otherwise), then its size,
     * then its items, so week numbers 10 and 11 are written as 1, 2, 10, 11.
     * CREATOR.createFromParcel reads the fields back in exactly this order, so adding or moving a
     * field here needs the same change there.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(mealPlanId)
        dest.writeLong(remoteId)
        dest.writeString(externalId)
        dest.writeString(name)
        dest.writeString(description)
        dest.writeLong(createdAt)
        dest.writeLong(updatedAt)

        if (dayEntries == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(dayEntries!!.size)
            for (`val` in dayEntries!!) {
                // Days go through writeParcelable, which also records their class. Durations below
                // are written bare and read back directly through MealPlanDuration.CREATOR.
                dest.writeParcelable(`val`, flags)
            }
        }

        if (weekNumbers == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(weekNumbers!!.size)
            for (`val` in weekNumbers!!) {
                dest.writeInt(`val`)
            }
        }

        if (durations == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(durations!!.size)
            for (`val` in durations!!) {
                `val`.writeToParcel(dest, flags)
            }
        }

        if (extras == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(extras!!.size)
            for (`val` in extras!!) {
                dest.writeSerializable(`val`)
            }
        }

        dest.writeInt(planType)

        // syncInfo uses the same 0/1 presence flag, followed by its own parcel fields.
        if (syncInfo == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            syncInfo!!.writeToParcel(dest, flags)
        }
    }

    /**
     * Describe the kinds of special objects contained in this Parcelable's marshaled
     * representation
     *
     * @return Returns a bitmask indicating the set of special object types marshaled by the
     * Parcelable.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Identity is the local id alone, so two plans with the same id are equal whatever their
     * content. Two unsaved plans, both with id 0, are therefore also equal.
     */
    override fun equals(o: Any?): Boolean {
        if (o != null && o is MealPlan) {
            val obj = o as MealPlan
            if (getId() == obj.getId()) {
                return true
            }
        }
        return false
    }

    override fun hashCode(): Int {
        // Uses only the id, so it stays consistent with equals; the Long is truncated to its low
        // 32 bits.
        return getId().toInt()
    }

    override fun getDescription(): String? {
        return description
    }

    override fun setDescription(description: String?) {
        this.description = description
    }

    override fun getName(): String? {
        return name
    }

    override fun setName(name: String?) {
        this.name = name
    }

    override fun getPlanType(): Int {
        return planType
    }

    override fun setPlanType(planType: Int) {
        this.planType = planType
    }

    override fun getUpdatedAt(): Long {
        return updatedAt
    }

    override fun setUpdatedAt(updatedAt: Long) {
        this.updatedAt = updatedAt
    }

    override fun getRemoteId(): Long {
        return remoteId
    }

    override fun setRemoteId(remoteId: Long) {
        this.remoteId = remoteId
    }

    override fun getExternalId(): String? {
        return externalId
    }

    override fun setExternalId(externalId: String?) {
        this.externalId = externalId
    }

    override fun getCreatedAt(): Long {
        return createdAt
    }

    override fun setCreatedAt(createdAt: Long) {
        this.createdAt = createdAt
    }

    fun getSyncInfo(): MealPlanDisplayInfo? {
        return syncInfo
    }

    fun setSyncInfo(syncInfo: MealPlanDisplayInfo?) {
        this.syncInfo = syncInfo
    }

    fun getDurations(): List<MealPlanDuration>? {
        return durations
    }

    fun setDurations(durations: List<MealPlanDuration>?) {
        this.durations = durations
    }

    override fun getExtras(): List<Serializable>? {
        return extras
    }

    override fun setExtras(extras: List<Serializable>?) {
        this.extras = extras
    }

    override fun getWeekNumbers(): List<Int>? {
        return weekNumbers
    }

    override fun setWeekNumbers(weekNumbers: List<Int>?) {
        this.weekNumbers = weekNumbers
    }

    fun getDayEntries(): List<MealPlanDay>? {
        return dayEntries
    }

    fun setDayEntries(dayEntries: List<MealPlanDay>?) {
        this.dayEntries = dayEntries
    }

    /**
     * Only a scheduled plan is flipped to visible; a plan without syncInfo, or one that is not
     * scheduled, is left unchanged.
     */
    override fun markSynced() {
        val info = syncInfo
        if (info != null && info.isScheduled()) {
            info.visible = true
        }
    }

    override fun isSyncPending(): Boolean {
        // True only for a scheduled plan that has not yet been marked visible, which is the state
        // markSynced resolves.
        return syncInfo != null && syncInfo?.isScheduled() == true && syncInfo?.visible == false
    }

    override fun isNotSynced(): Boolean {
        // A missing syncInfo counts as not synced, as does one whose isScheduled is false.
        return syncInfo == null || syncInfo?.isScheduled() != true
    }

    override fun isUnsaved(): Boolean {
        // Id 0 means the row has never been inserted; insertOrUpdate uses this to choose insert
        // over update.
        return getId() == 0L
    }

    override fun hasNoRemoteId(): Boolean {
        // Zero and negative remote ids both count as absent.
        return getRemoteId() <= 0L
    }

    override fun hasNoExternalId(): Boolean {
        // TextUtils.isEmpty treats null and the empty string alike.
        return TextUtils.isEmpty(getExternalId())
    }

    override fun hasCreatedTime(): Boolean {
        return getCreatedAt() > 0L
    }

    override fun hasDurations(): Boolean {
        val cnt = durations?.size ?: 0
        return cnt > 0
    }

    override fun allDaysPopulated(): Boolean {
        // A plan with no days at all counts as fully populated.
        if (dayEntries.isNullOrEmpty()) {
            return true
        }
        return dayEntries?.all { it.hasEntries() } ?: true
    }

    override fun anyDayHasEntries(): Boolean {
        val days = dayEntries ?: return false
        // Unlike getNonEmptyDays, this looks at the raw entries with no meal-type filtering; a
        // null dayEntries gives false.
        return days.any { !it.entries.isNullOrEmpty() }
    }

    override fun isDayMissing(dayIndex: Int): Boolean {
        // A day counts as missing when no day with that position survives the filtering in
        // getNonEmptyDays. A day that exists but has no entries left is therefore also missing.
        return findDayByIndex(dayIndex, getNonEmptyDays()) == null
    }

    override fun isActiveOnDay(dayIndex: Int): Boolean {
        // The day index is turned into a Date and then into a Calendar in the GMT zone from the
        // utilities, or in the device default when that zone is null. The plan is active when any
        // duration's range holds that calendar, and null durations give false.
        val targetDate = GeneralUtilsHolder.generalUtils.getDateForDateInt(dayIndex)
        val defaultTimeZone = GeneralUtilsHolder.generalUtils.getGmtTimeZone()
        val calendar = Calendar.getInstance(defaultTimeZone ?: TimeZone.getDefault())
        calendar.timeInMillis = targetDate.time
        return durations?.any { it.isWithinRange(calendar) } ?: false
    }

    fun getDurationForDay(dayIndex: Int): MealPlanDuration? {
        val targetDate = GeneralUtilsHolder.generalUtils.getDateForDateInt(dayIndex)
        val defaultTimeZone = GeneralUtilsHolder.generalUtils.getGmtTimeZone()
        val calendar = Calendar.getInstance(defaultTimeZone ?: TimeZone.getDefault())
        calendar.timeInMillis = targetDate.time
        // Same date conversion as isActiveOnDay, but returns the first matching duration, or null
        // when none matches.
        return durations?.firstOrNull { it.isWithinRange(calendar) }
    }

    override suspend fun getEntriesForMealOnDay(mealType: IMealType, dayIndex: Int): List<MealPlanEntry> {
        val targetDate = GeneralUtilsHolder.generalUtils.getDateForDateInt(dayIndex)
        val defaultTimeZone = GeneralUtilsHolder.generalUtils.getGmtTimeZone()
        val calendar = Calendar.getInstance(defaultTimeZone ?: TimeZone.getDefault())
        calendar.timeInMillis = targetDate.time
        // Days are matched here on Calendar.DAY_OF_WEEK (Sunday = 1 through Saturday = 7), so the
        // same weekday in any week returns the same day's entries.
        val dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)
        val day = (dayEntries ?: emptyList()).firstOrNull { it.position == dayOfWeek }
        val entries = ArrayList<MealPlanEntry>()
        if (day != null) {
            // The result is always a fresh list, empty when no day matches.
            entries.addAll(day.getEntriesForMeal(mealType))
        }
        return entries
    }

    override fun getEntriesForDayIndex(dayIndex: Int): List<MealPlanEntry> {
        // Here position is compared with dayIndex itself rather than with a weekday, and only days
        // kept by getNonEmptyDays are searched.
        val day = findDayByIndex(dayIndex, getNonEmptyDays()) ?: return emptyList()
        return day.entries ?: emptyList()
    }

    fun getEntriesOfMealType(mealType: MealType, dayIndex: Int): List<MealPlanEntry> {
        val day =
            findDayByIndex(dayIndex, getNonEmptyDays()) ?: return emptyList()
        // Only the entries of the filtered day whose meal equals mealType are returned.
        return day.entries!!.filter { it.meal == mealType }
    }

    fun getNutrientsForMeal(mealType: MealType, dayIndex: Int): NutritionTotals {
        val day = findDayByIndex(dayIndex, getNonEmptyDays())
        // A missing day gives an empty NutritionTotals rather than null.
        return day?.getTotalsForMeal(mealType) ?: NutritionTotals()
    }

    fun getNutrientsForDay(dayIndex: Int): NutritionTotals {
        val day = findDayByIndex(dayIndex, getNonEmptyDays())
        return day?.totals ?: NutritionTotals()
    }

    fun sumNutrients(): NutritionTotals? {
        // The totals of every non-empty day are added into one NutritionTotals. Null is returned
        // when there are no such days, and getPlanOverview then treats that as zero.
        val days = getNonEmptyDays()
        if (days.isNullOrEmpty()) return null
        val totals = NutritionTotals()
        days.forEach { totals.add(it.totals) }
        return totals
    }

    fun getNonEmptyDays(): List<MealPlanDay>? {
        // The IMealType values stored in extras decide which meal types filterByMealTypes
        // receives, and extras of other types are ignored. Days left with no entries after
        // filtering are dropped, and a null dayEntries gives null.
        return dayEntries?.map { it.filterByMealTypes(getExtras()?.filterIsInstance<IMealType>() ?: emptyList()) }?.filter { it.hasEntries() }
    }

    private fun findDayByIndex(dayIndex: Int, days: List<MealPlanDay>?): MealPlanDay? {
        // If positions repeat, the first day with a matching position wins.
        return days?.firstOrNull { it.position == dayIndex }
    }

    fun removeMealEntries(mealType: MealType, dayIndex: Int): Int {
        // Searches the unfiltered dayEntries, so days hidden by getNonEmptyDays can still be
        // edited.
        val day = findDayByIndex(dayIndex, dayEntries)
        var removed = 0
        if (day != null) {
            // The count removed is the size before minus the size after: a day with 5 entries, 2
            // of them of mealType, returns 2 and keeps 3. A missing day returns 0.
            removed = (day.entries?.size ?: 0)
            val remaining = day.entries!!.filter { it.meal != mealType }.toMutableList()
            day.entries = remaining
            removed -= remaining.size
        }
        return removed
    }

    fun addEntriesToDay(entries: List<MealPlanEntry>?, mealType: IMealType?, dayIndex: Int) {
        val entries = entries ?: ArrayList()
        // An existing day at dayIndex gets the entries appended; otherwise a new day with that
        // position is created.
        var day = findDayByIndex(dayIndex, dayEntries)

        if (day != null) {
            day.entries = day.entries?.plus(entries)
        } else {
            day = MealPlanDay(dayIndex)
            day.entries = ArrayList(entries)
            // The new day is added only when dayEntries is non-null, and the list is replaced by a
            // mutable copy rather than changed in place.
            dayEntries = dayEntries?.let { it.toMutableList().apply { add(day!!) } }
        }
    }

    fun updateEntry(
        updatedMealPlanEntry: MealPlanEntry,
        mealType: MealType,
        dayIndex: Int,
        occurrence: Int,
        remove: Boolean
    ) {
        val day = findDayByIndex(dayIndex, dayEntries)
        // Int.MIN_VALUE marks "not found", since no list index can take that value.
        var entryIndex = Int.MIN_VALUE

        if (day != null) {
            val entries = day.entries?.toMutableList()
            var currentOccurrence = 0
            // occurrence is zero-based and counts only entries of mealType. With meals [B, L, B],
            // mealType B and occurrence 1, the post-increment compares 0 at index 0 and then 1 at
            // index 2, so index 2 is chosen.
            entries?.forEachIndexed { index, roughMealPlanEntry ->
                if (roughMealPlanEntry.meal == mealType && currentOccurrence++ == occurrence) {
                    entryIndex = index
                }
            }

            // When no match is found, or the day is absent, the plan is left untouched.
            if (entryIndex != Int.MIN_VALUE) {
                if (remove) {
                    entries?.removeAt(entryIndex)
                } else {
                    entries?.set(entryIndex, updatedMealPlanEntry)
                }
                // The edited copy replaces the day's list instead of mutating the original.
                day.entries = entries
            }
        }
    }

    fun addDay(day: MealPlanDay?) {
        // A null list or a null day is ignored; otherwise the day is appended to a new copy of the
        // list.
        if (dayEntries == null || day == null) return
        val daysCopy = ArrayList(dayEntries)
        daysCopy.add(day)
        this.dayEntries = daysCopy
    }

    fun collectMealsOfType(mealType: IMealType): List<Any?> {
        val summaries = ArrayList<Any?>()
        // Produces one result per non-empty day, in day order.
        getNonEmptyDays()?.forEach { day ->
            summaries.add(day.filterByMealType(mealType))
        }
        return summaries
    }

    private fun buildWeeklyAmounts(): DoubleArray {
        // Seven slots, Monday first; days with no entries stay at 0.0.
        val amounts = DoubleArray(7)
        // position is treated as a Calendar weekday in 1..7. Position 1 (Sunday) maps through map
        // index 0 to slot 6, and position 2 (Monday) maps to slot 0. A position outside 1..7 would
        // index outside the map.
        getNonEmptyDays()?.forEach { day ->
            val weekIndex = DAY_INDEX_MAP[(day.position - 1)]
            amounts[weekIndex] = day.totals.calories
        }

        return amounts
    }

    private fun getUpcomingDurations(): List<MealPlanDuration> {
        val calendar = GeneralUtilsHolder.generalUtils.getTodayCalendar()
        // Keeps the durations that do not end before today's calendar; a null durations list gives
        // an empty list.
        return durations?.filter { it.endsBefore(calendar) == false } ?: ArrayList()
    }

    override fun getDisplayName(context: Context): String {
        // A null name falls back to the default name formatted with the plan's own id.
        return getName() ?: buildDisplayName(context, getId())
    }

    override fun getDisplayNameFor(context: Context, id: Long): String {
        // An unsaved plan has no id of its own, so the caller's id is used to build the name.
        if (isUnsaved()) {
            return buildDisplayName(context, id)
        }
        return getDisplayName(context)
    }

    fun getPlanOverview(context: Context, position: Int): MealPlanOverview {
        val nutrients = sumNutrients()
        // Weekly sums are divided by seven whatever the number of filled days, so 14000 calories
        // in total give 2000 per day. With no days at all, each average is 0.0.
        val calories = (nutrients?.calories?.div(7)) ?: 0.0
        val protein = ((nutrients?.protein?.div(7)) ?: 0.0)
        val carbs = ((nutrients?.carbohydrates?.div(7)) ?: 0.0)
        val fat = (nutrients?.fat?.div(7)) ?: 0.0
        // The overview combines the Monday-first calorie array, the averages, only the durations
        // that have not ended, and the sync info as plan info. The id is set after build.
        return MealPlanOverview.startBuilder().setValues(buildWeeklyAmounts())
            .setCount(position).setName(getDisplayName(context)).setDescription(getDescription() ?: "").setCalories(calories)
            .setCarbohydrates(carbs).setProtein(protein).setFat(fat).setDurations(getUpcomingDurations().toMutableList())
            .setCreatedDate(Date(getCreatedAt())).setPlanInfo(syncInfo).build().apply {
                this.setMealPlanId(getId())
            }
    }

    override fun duplicate(): MealPlan {
        // The copy has id 0, so it is unsaved and persisting it inserts a new row; durations are
        // not carried over.
        val result = MealPlan()
        result.setName(getName())
        result.setDescription(getDescription())
        result.setCreatedAt(Date().time)
        result.setUpdatedAt(Date().time)
        val days = ArrayList<MealPlanDay>()

        dayEntries?.forEach {
            // Days are copied through copyWithoutIds so that their entries become new rows on
            // save.
            days.add(it.copyWithoutIds())
        }

        result.dayEntries = days
        result.setWeekNumbers(ArrayList(getWeekNumbers() ?: emptyList()))
        // syncInfo is shared by reference, not copied, and only when extras is non-null.
        getExtras()?.let { extras ->
            result.setExtras(ArrayList(extras))
            result.syncInfo = syncInfo
        }
        return result
    }

    override fun createCopy(context: Context): MealPlan {
        // Unlike duplicate, the name gains the localized copy word in lower case, and week numbers
        // are not carried over.
        val copy = MealPlan()
        copy.setName("${getDisplayName(context)} ${context.getString(Strings.copy).lowercase(Locale.getDefault())}")
        copy.setDescription(getDescription())
        copy.setCreatedAt(Date().time)
        copy.setUpdatedAt(Date().time)

        val daysCopy = ArrayList<MealPlanDay>()
        dayEntries?.forEach { daysCopy.add(it.copyWithoutIds()) }
        copy.dayEntries = daysCopy

        // As in duplicate, syncInfo is shared and is set only when extras exists.
        getExtras()?.let { extrasList ->
            copy.setExtras(ArrayList(extrasList))
            copy.syncInfo = syncInfo
        }

        return copy
    }

    override fun stampTimes() {
        // createdAt is set only the first time, when it is not yet positive, while updatedAt is
        // refreshed on every call. getInstance with a zone still returns the current instant, so
        // the zone does not change the millisecond value.
        val defaultTimeZone = GeneralUtilsHolder.generalUtils.getGmtTimeZone()
        val currentTimeMillis = Calendar.getInstance(defaultTimeZone).timeInMillis
        if (hasCreatedTime().not()) {
            setCreatedAt(currentTimeMillis)
        }
        setUpdatedAt(currentTimeMillis)
    }

    override fun toContentValues(): ContentValues {
        val values = ContentValues()
        // The remote id goes into columnMealPlanId; the local id is not written, and the provider
        // assigns it on insert.
        values.put(MealPlanDayColumns.columnMealPlanId, getRemoteId())
        values.put(MealPlanDayColumns.columnGuid, getExternalId())
        values.put(MealPlanDayColumns.columnName, getName())
        values.put(MealPlanDayColumns.columnDescription, getDescription())
        values.put(MealPlanDayColumns.columnCreateDate, getCreatedAt())
        values.put(MealPlanDayColumns.columnModifyDate, getUpdatedAt())
        // Week numbers are joined with ", " (for example [10, 11] becomes "10, 11"), which is the
        // separator fromCursor splits on.
        values.put(MealPlanDayColumns.columnWeekNumber, TextUtils.join(", ", getWeekNumbers() ?: ArrayList<Int>()))
        // planType is stored in the columnSkippedNamingCount column and read back from it in
        // fromCursor.
        values.put(MealPlanDayColumns.columnSkippedNamingCount, getPlanType())
        // visible is stored as 1 or 0; a null syncInfo writes 0.
        values.put(MealPlanDayColumns.columnModifiedFromPublished, if (syncInfo?.visible == true) 1 else 0)
        syncInfo?.let { syncInfo ->
            values.put(MealPlanDayColumns.columnCalories, syncInfo.position)
            // position, startTime and endTime go to columnCalories, columnReferenceId and
            // columnCatalogueId, matching the reads in fromCursor. Without syncInfo, these and the
            // display columns are left out of the values.
            values.put(MealPlanDayColumns.columnReferenceId, syncInfo.startTime)
            values.put(MealPlanDayColumns.columnCatalogueId, syncInfo.endTime)
            syncInfo.displayProperty.let { property ->
                values.put(MealPlanDayColumns.columnIconImageUrl, property.iconImageUrl)
                values.put(MealPlanDayColumns.columnColorCode, property.colorCode)
                values.put(MealPlanDayColumns.columnColorCodeDark, property.colorCodeDark)
            }
        }
        return values
    }

    override fun persistAll(context: Context) {
        // The row must be written first, because saveEntriesForPlan needs the id that an insert
        // assigns.
        insertOrUpdate(context)
        saveEntriesForPlan(context)
    }

    fun saveToProviderOnly(context: Context) {
        // Writes only the plan row; stored entries are not touched.
        insertOrUpdate(context)
    }

    private fun insertOrUpdate(context: Context) {
        if (isUnsaved()) {
            // If insert returns null, the id stays 0 and the plan remains unsaved.
            val uri = context.contentResolver.insert(MealPlanDayColumns.contentUri, toContentValues())
            if (uri != null) {
                // MealPlanId = contentUri/lastInsertedId
                setId(uri.pathSegments[1].toLong())
            }
            return
        }
        val planId = getId()
        // Existing rows are updated in place by their local id.
        context.contentResolver.update(MealPlanDayColumns.buildUriWithId(planId), toContentValues(), null, null)
    }

    private fun saveEntriesForPlan(context: Context) {
        val planId = getId()
        // Nothing is written for an unsaved plan, for example when the insert returned no uri.
        if (planId > 0L) {
            val allEntries = ArrayList<MealPlanEntry>()
            dayEntries?.forEach { day ->
                allEntries.addAll(day.entries ?: emptyList())
            }
            // All entries of all days, unfiltered, are handed to replaceAll together with the plan
            // id.
            MealPlanEntry.replaceAll(context, allEntries, planId)
        }
    }

    fun hasDifferentEntries(plan: MealPlan?): Boolean {
        // A null plan counts as different.
        if (plan == null) return true
        val otherEntries = plan.dayEntries?.flatMap { it.entries ?: ArrayList() }
        val ourEntries = this.dayEntries?.flatMap { it.entries ?: ArrayList() }
        // A differing entry count is enough, so 4 entries against 5 return true without comparing
        // them.
        if (otherEntries?.size != ourEntries?.size) return true
        // With equal counts, each of our entries must find an entry with the same id in the other
        // plan that does not differ from it. Two plans with null dayEntries compare as not
        // different.
        return ourEntries?.any { entry ->
            val theirs = otherEntries?.firstOrNull { it.id == entry.id }
            theirs == null || theirs.differsFrom(entry)
        } == true
    }

    override suspend fun fetchAccumulatedEntries(context: Context): List<ShoppingListEntry> {
        val days = dayEntries ?: return emptyList()
        val planEntries = days.flatMap { it.entries!! }
        // Entries that are equal as ShoppingListEntry keys are merged by summing their
        // portionAmount, so entries with 1.0 and 0.5 yield one key with 1.5.
        val accumulated = HashMap<ShoppingListEntry, Double>()
        val recipeMap = HashMap<Long, Recipe>()
        for (mpe in planEntries) {
            val recipeName = mpe.name ?: ""
            val sle = ShoppingListEntry(foodItemEntry = mpe, foodItemName = recipeName)

            if (!accumulated.containsKey(sle)) {
                accumulated[sle] = mpe.portionAmount
            } else {
                accumulated[sle] = (accumulated[sle] ?: 0.0) + mpe.portionAmount
            }

            var recipe: Recipe? = null
            if (recipe == null) {
                // A failed recipe load is printed and skipped; the entry still counts toward the
                // totals but gets no recipe.
                try {
                    recipe = Recipe.loadRecipe(context, mpe.recipeID)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            if (recipe != null) {
                // Recipes are kept by id so that each key can be paired with its recipe below.
                recipeMap[recipe.id] = recipe
            }
        }
        for ((item, value) in accumulated) {
            // The summed amount is written onto the key object itself, which is then returned.
            item.amount = value
            val mpe = item.foodItemEntry as? MealPlanEntry
            if (mpe != null) {
                val recipeId = recipeMap[mpe.recipeID]?.id
                if (recipeId != null) {
                    item.recipe = recipeMap[recipeId]
                }
            }
        }
        // The result follows HashMap iteration order, not the plan's order.
        return ArrayList(accumulated.keys)
    }

    override suspend fun hasAtLeastThreeMealTypesFilled(context: Context): Boolean {
        val days = dayEntries ?: return false
        var filledMealTypes = 0
        for (day in days) {
            // Counts day-and-meal pairs across days rather than distinct meal types, so two days
            // with two filled meal types each reach 4 and return true. The check runs after each
            // full day, so a day is never cut short.
            for (mealType in MealType.enabledMealPlannerTypes(context)) {
                if (day.getEntriesForMeal(mealType).isNotEmpty()) {
                    filledMealTypes++
                }
            }
            if (filledMealTypes >= 3) break
        }
        return filledMealTypes >= 3
    }

    fun setWeekNumbersByDuration(list: List<MealPlanDuration>?) {
        if (list == null) return
        val set = HashSet<Int>()
        // Each start date (now, when null) is divided by the week length in milliseconds, the same
        // 7*24*3600*1000 used in weekNumbersToDurations. The set drops duplicate weeks, so the
        // resulting list need not follow the input order.
        list.forEach { d -> set.add(((d.startDate ?: Date()).time / 604800000L).toInt()) }
        setWeekNumbers(ArrayList(set))
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<MealPlan> = object : Parcelable.Creator<MealPlan> {
            /**
             * Restores a MealPlan written by writeToParcel.
             *
             * @param source
             * @return MealPlan
             */
            override fun createFromParcel(source: Parcel): MealPlan {
                // Named arguments are evaluated in the order written, which is what keeps these
                // reads in step with the write order in writeToParcel.
                return MealPlan(
                    mealPlanId = source.readLong(),
                    remoteId = source.readLong(),
                    externalId = source.readString(),
                    name = source.readString(),
                    description = source.readString(),
                    createdAt = source.readLong(),
                    updatedAt = source.readLong(),
                    dayEntries = if (source.readInt() == 0) null else ArrayList<MealPlanDay>().run {
                        val size = source.readInt()
                        for (i in 0 until size) {
                            // Each day was written with writeParcelable, so it is read back
                            // through this class's class loader.
                            this += source.readParcelable<MealPlanDay>(MealPlan::class.java.classLoader)!!
                        }
                        this
                    },
                    weekNumbers = if (source.readInt() == 0) null else ArrayList<Int>().run {
                        val size = source.readInt()
                        for (i in 0 until size) {
                            this += source.readInt()
                        }
                        this
                    },
                    durations = if (source.readInt() == 0) null else ArrayList<MealPlanDuration>().run {
                        val size = source.readInt()
                        for (i in 0 until size) {
                            this += MealPlanDuration.CREATOR.createFromParcel(source)
                        }
                        this
                    },
                    extras = if (source.readInt() == 0) null else ArrayList<Serializable>().run {
                        val size = source.readInt()
                        for (i in 0 until size) {
                            // Each extra is read with readSerializable and cast back to
                            // Serializable.
                            this += source.readSerializable() as Serializable
                        }
                        this
                    },
                    planType = source.readInt(),
                    syncInfo = if (source.readInt() == 0) null else {
                        MealPlanDisplayInfo.CREATOR.createFromParcel(source)
                    }
                )
            }

            override fun newArray(size: Int): Array<MealPlan?> {
                return arrayOfNulls(size)
            }
        }

        // Maps Calendar day of week (Sunday = 1) to a Monday-first index
        private val DAY_INDEX_MAP = intArrayOf(
            6,
            0,
            1,
            2,
            3,
            4,
            5
        )

        /**
         * The new plan is unsaved, so its name is built from the given id, for example the default
         * name formatted with "5".
         */
        fun createNamed(context: Context, id: Long): MealPlan {
            val plan = MealPlan()
            plan.setName(plan.getDisplayNameFor(context, id))
            return plan
        }

        fun getNextPlanId(ctx: Context): Long {
            var cursor: Cursor? = null
            try {
                cursor = ctx.contentResolver.query(
                    MealPlanDayColumns.contentUri,
                    null, null, null, null
                )
                if (cursor != null && cursor.count > 0) {
                    // The next id is the row count plus one, so 4 rows give 5. An empty table, a
                    // null cursor or a failed query all give 1.
                    return (cursor.count + 1).toLong()
                }
            } catch (e: Exception) {
                return 1
            } finally {
                // The cursor is closed on every path, including the early returns.
                if (cursor != null && !cursor.isClosed) {
                    cursor.close()
                }
            }
            return 1
        }

        fun loadById(ctx: Context, identifier: Long): MealPlan {
            // When no row matches or the query fails, an empty plan with id 0 is returned instead
            // of null.
            var plan = MealPlan()
            var cursor: Cursor? = null
            try {
                cursor = ctx.contentResolver.query(
                    MealPlanDayColumns.contentUri,
                    null, MealPlanDayColumns.columnLocalId + "=?",
                    arrayOf(identifier.toString()), null
                )
                if (cursor != null && cursor.moveToFirst()) {
                    // Only the first matching row is read.
                    plan = fromCursor(cursor)
                }
            } catch (e: Exception) {
                return plan
            } finally {
                if (cursor != null && !cursor.isClosed) {
                    cursor.close()
                }
            }
            return plan
        }

        fun fromCursor(cursor: Cursor): MealPlan {
            val plan = MealPlan()
            // Column indexes are looked up by name for each field; the local id column supplies
            // the plan id.
            plan.setId(cursor.getLong(cursor.getColumnIndex(MealPlanDayColumns.columnLocalId)))
            plan.setRemoteId(cursor.getLong(cursor.getColumnIndex(MealPlanDayColumns.columnMealPlanId)))
            plan.setExternalId(cursor.getString(cursor.getColumnIndex(MealPlanDayColumns.columnGuid)))
            plan.setName(cursor.getString(cursor.getColumnIndex(MealPlanDayColumns.columnName)))
            plan.setDescription(
                cursor.getString(
                    cursor.getColumnIndex(
                        MealPlanDayColumns.columnDescription
                    )
                )
            )
            plan.setCreatedAt(cursor.getLong(cursor.getColumnIndex(MealPlanDayColumns.columnCreateDate)))
            plan.setUpdatedAt(cursor.getLong(cursor.getColumnIndex(MealPlanDayColumns.columnModifyDate)))
            plan.setPlanType(cursor.getInt(cursor.getColumnIndex(MealPlanDayColumns.columnSkippedNamingCount)))
            val joinedWeekNumbers =
                cursor.getString(cursor.getColumnIndex(MealPlanDayColumns.columnWeekNumber))
            // Split back to list of integers
            if (!TextUtils.isEmpty(joinedWeekNumbers)) {
                val weekNumbers = ArrayList<Int>()
                for (`val` in TextUtils.split(joinedWeekNumbers, ", ")) {
                    // Each token must be an integer, or toInt throws.
                    weekNumbers.add(`val`.toInt())
                }
                plan.setWeekNumbers(weekNumbers)
                // Durations are derived from the week numbers, each a Monday-to-Sunday range. When
                // the column is empty, both lists keep their empty defaults.
                plan.setDurations(weekNumbersToDurations(weekNumbers))
            }
            // A syncInfo is created from the row in every case, so a loaded plan never has a null
            // syncInfo.
            val planDisplayProperty = MealPlanDisplayInfo()
            planDisplayProperty.visible =
                cursor.getInt(cursor.getColumnIndex(MealPlanDayColumns.columnModifiedFromPublished)) == 1
            planDisplayProperty.position =
                cursor.getInt(cursor.getColumnIndex(MealPlanDayColumns.columnCalories))
            planDisplayProperty.startTime =
                cursor.getLong(cursor.getColumnIndex(MealPlanDayColumns.columnReferenceId))
            planDisplayProperty.endTime =
                cursor.getLong(cursor.getColumnIndex(MealPlanDayColumns.columnCatalogueId))
            val displayProperties = PlanDisplayProperties()
            // Null text columns become the empty string.
            displayProperties.iconImageUrl =
                if (cursor.isNull(cursor.getColumnIndex(MealPlanDayColumns.columnIconImageUrl))) "" else
                    cursor.getString(
                        cursor.getColumnIndex(
                            MealPlanDayColumns.columnIconImageUrl
                        )
                    )
            displayProperties.colorCode =
                if (cursor.isNull(cursor.getColumnIndex(MealPlanDayColumns.columnColorCode))) "" else
                    cursor.getString(
                        cursor.getColumnIndex(
                            MealPlanDayColumns.columnColorCode
                        )
                    )
            displayProperties.colorCodeDark =
                if (cursor.isNull(cursor.getColumnIndex(MealPlanDayColumns.columnColorCodeDark))) "" else
                    cursor.getString(
                        cursor.getColumnIndex(
                            MealPlanDayColumns.columnColorCodeDark
                        )
                    )
            planDisplayProperty.displayProperty = displayProperties

            plan.setSyncInfo(planDisplayProperty)
            return plan
        }

        fun deletePlan(ctx: Context, mealPlan: MealPlan): Int {
            return try {
                // Returns the number of deleted rows, or 0 when the delete throws.
                ctx.contentResolver.delete(MealPlanDayColumns.buildUriWithId(mealPlan.getId()), null, null)
            } catch (e: Exception) {
                0
            }
        }

        private suspend fun getServingDescription(context: Context, recipe: Recipe, d1: Double): String? {
            // For recipes from any other source, quantities use the servings strings: exactly 1.0
            // gives one_serving, while 2.5 gives servings_amount filled with the printed fraction.
            // For the source compared here, the recipe's serving name is used, prefixed with
            // "amount x" unless the amount is exactly 1.0.
            return if (recipe.source != AbstractRecipe.RecipeSource.Facebook) {
                if (d1 == 1.0) {
                    context.getString(Strings.one_serving)
                } else {
                    val format = context.getString(Strings.servings_amount)
                    String.format(
                        format, GeneralUtilsHolder.generalUtils.printFraction(context, d1)
                    )
                }
            } else {
                if (d1 == 1.0) {
                    getRecipeServingName(recipe)
                } else {
                    val amount = GeneralUtilsHolder.generalUtils.printFraction(context, d1)
                    "$amount x ${getRecipeServingName(recipe)}"
                }
            }
        }

        suspend fun getManualServingDescription(
            context: Context,
            recipe: Recipe,
            portion: RecipePortion?,
            d1: Double
        ): String? {
            // Without a portion, this falls back to the plain servings text.
            if (portion == null) return getServingDescription(context, recipe, d1)
            var portionValue: RecipePortion = portion
            var unMultipliedValue = d1

            // When splitPortion recognizes the amount, its portion (if non-null) and its
            // multiplier replace the given portion and amount.
            splitPortion(recipe, portion, d1)?.apply {
                this.portion?.let { portionValue = it }
                unMultipliedValue = this.amount
            }

            return processServingDescription(context, recipe, portionValue, unMultipliedValue)
        }

        private fun splitPortion(recipe: Recipe, portion: RecipePortion, d1: Double): PortionAmount? {
            // A split is tried only for that recipe source, a portion id of -1 and more than one
            // portion. The amount is divided by servingAmount and accepted when the result is
            // whole or ends in .25, .5 or .75. With servingAmount 200, an amount of 300 gives 1.5
            // and returns the first portion with 1.5, while 330 gives 1.65 and returns null.
            if (recipe.source == AbstractRecipe.RecipeSource.Facebook) {
                if (portion.id == -1L) {
                    val portionsCad = recipe.portions?.size ?: 0
                    if (portionsCad > 1) {
                        val result = d1 / recipe.servingAmount
                        val trunkValue = result - (Math.floor(result))
                        if (result == Math.round(result).toDouble() ||
                            trunkValue == 0.25 || trunkValue == 0.50 || trunkValue == 0.75) {
                            val firstPortion = recipe.portions?.get(0)
                            if (firstPortion != null) {
                                return PortionAmount(firstPortion, result)
                            }
                        }
                    }
                }
            }
            return null
        }

        private suspend fun processServingDescription(context: Context, recipe: Recipe, portion: RecipePortion, d1: Double): String? {
            // This portion-based branch handles other sources and portion ids of -1 or below.
            if (recipe.source != AbstractRecipe.RecipeSource.Facebook || portion.id <= -1L) {
                // Below one, the fractional format uses the singular description; for example 0.5
                // gives the printed half followed by the singular text.
                if (d1 < 1.0) {
                    val format = context.getString(Strings.fractional_portion)
                    val amount = GeneralUtilsHolder.generalUtils.printFraction(context, d1)
                    val description = GeneralUtilsHolder.generalUtils
                        .getResourceStringByName(context, portion.singleDescription ?: "")
                    return String.format(format, amount, description)
                }
                val format = context.getString(Strings.portion_amount)
                val amount = GeneralUtilsHolder.generalUtils.printFraction(context, d1)
                // Exactly 1.0 picks the singular description; any other amount picks the plural.
                val portionDescription = if (d1 == 1.0) portion.singleDescription ?: ""
                else portion.multipleDescription ?: ""
                val description = GeneralUtilsHolder.generalUtils
                    .getResourceStringByName(context, portionDescription)
                return String.format(format, amount, description)
            }

            // Otherwise the serving name is used, with "amount x" in front unless the amount is
            // exactly 1.0.
            val servingText = if (d1 == 1.0) {
                getRecipeServingName(recipe)
            } else {
                val amount = GeneralUtilsHolder.generalUtils.printFraction(context, d1)
                "$amount x ${getRecipeServingName(recipe)}"
            }
            // Without a positive servingAmount, only the serving text is returned. Otherwise the
            // amount times servingAmount is appended with its unit text, so 2 servings with
            // servingAmount 150 append the rounded 300 and the unit.
            if (!(recipe.servingAmount > 0.0)) {
                return servingText
            }
            val servingAmount = GeneralUtilsHolder.generalUtils
                .printNaturallyRounded(context, d1 * recipe.servingAmount)
            val unit = GeneralUtilsHolder.generalUtils
                .getResourceStringByName(context, recipe.servingAmountUnit ?: "")
            return "$servingText, $servingAmount $unit"
        }

        private fun getRecipeServingName(recipe: Recipe?): String? {
            // Prefers the recipe's serving size and falls back to its title; a null recipe gives
            // null.
            return if (recipe == null)
                null
            else if (recipe.getServingSize() != null)
                recipe.getServingSize()
            else
                recipe.title
        }

        fun weekNumbersToDurations(weekNumbers: List<Number>): List<MealPlanDuration> {
            val durations: MutableList<MealPlanDuration> = ArrayList()
            val defaultTimeZone = GeneralUtilsHolder.generalUtils.getGmtTimeZone()
            val calendar = Calendar.getInstance(defaultTimeZone ?: TimeZone.getDefault())
            for (weekNumber in weekNumbers) {
                // Week w is set to w whole weeks of milliseconds after the epoch; the calendar's
                // zone matters only through the weekday it reports.
                calendar.setTimeInMillis(7 * 24 * 3600 * 1000L * weekNumber.toInt())
                val dow = calendar.get(Calendar.DAY_OF_WEEK)
                // The calendar moves forward to the next Monday, never back. From Thursday (5) it
                // adds 7 - 5 + 2 = 4 days, from Tuesday (3) it adds 6, from Sunday (1) it adds 1,
                // and a Monday stays put.
                if (dow > Calendar.MONDAY) {
                    calendar.add(Calendar.DAY_OF_WEEK, Calendar.SATURDAY - dow + 2)
                } else if (dow < Calendar.MONDAY) {
                    calendar.add(Calendar.DAY_OF_WEEK, Calendar.MONDAY - dow)
                }
                // calendar now points to monday
                val start = calendar.timeInMillis
                // end is six days after start, so the range runs from that Monday to the Sunday at
                // the same time of day.
                val end = start + 6 * 24 * 3600 * 1000L
                durations.add(
                    MealPlanDuration(
                        startDate = Date(start),
                        endDate = Date(end), startDateInMs = start, endDateInMs = end
                    )
                )
            }

            return durations
        }

        private fun buildDisplayName(context: Context, id: Long): String = formatNameWithSuffix(context, id.toString())

        fun formatNameWithSuffix(context: Context, suffixString: String): String {
            var str = context.getString(Strings.meal_plan_default_name)
            // The default name string is formatted with the suffix as its single argument.
            str = String.format(str, suffixString)
            return str
        }
    }
}
