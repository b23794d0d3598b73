/*
 * Holds a summary of one meal plan (name, nutrient totals, a values array, scheduled durations and
 * display info) and lets it pass between Android components as a Parcelable. Instances come from
 * the primary constructor, a staged Builder that forces every field to be set in a fixed order, or
 * OverviewCreator reading a Parcel. Date checks on the durations compare them against today's
 * calendar or the current clock. The full MealPlan is not stored but looked up on each access
 * through MealPlanCollections by this overview. writeToParcel and createFromParcel must keep the
 * same field order, with mealPlanId written last and restored after construction.
 */
package com.selrobex.android.cores.core_entity.domain

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_entity.model.MealPlan
import com.selrobex.android.cores.core_entity.model.MealPlanDisplayInfo
import java.util.ArrayList
import java.util.Date
import kotlin.math.abs
import app.factories.WidgetComponentProvider

class MealPlanOverview(
    values: DoubleArray? = null,
    updatedTime: Long = 0L,
    count: Int = 0,
    name: String? = null,
    description: String? = null,
    calories: Double = 0.0,
    carbohydrates: Double = 0.0,
    protein: Double = 0.0,
    fat: Double = 0.0,
    durations: MutableList<MealPlanDuration>? = mutableListOf(),
    createdDate: Date? = null,
    planInfo: MealPlanDisplayInfo? = null
) : BaseDomainObject(), Parcelable {
    /**
     * Copies every Builder field except updatedTime, so built instances start with updatedTime 0
     * and, like every new instance, mealPlanId 0.
     */
    private constructor(builder: Builder) : this(
        values = builder.values,
        count = builder.count,
        name = builder.name,
        description = builder.description,
        calories = builder.calories,
        carbohydrates = builder.carbohydrates,
        protein = builder.protein,
        fat = builder.fat,
        durations = builder.durations,
        createdDate = builder.createdDate,
        planInfo = builder.planInfo
    )

    private var values: DoubleArray? = values

    fun getValues() = values

    private var updatedTime: Long = updatedTime

    fun getUpdatedTime() = updatedTime

    private var count: Int = count

    fun getCount() = count

    /**
     * What the plan list shows after the plan's name: the plan's length, its days that hold entries
     * (count is the calorie goal that the plan's chart is drawn against, not a number of days).
     */
    fun getServingLabel(context: Context): String =
        context.getString(com.selrobex.android.R.string.meal_plan_day_count, mealPlan?.getDayEntries()?.count { it.hasEntries() } ?: 0)

    private var name: String? = name

    fun getName() = name

    private var description: String? = description

    private var calories: Double = calories

    private var carbohydrates: Double = carbohydrates

    private var protein: Double = protein

    private var fat: Double = fat

    private var durations: MutableList<MealPlanDuration>? = durations

    fun getDurations() = durations

    fun containsActiveDuration(): Boolean {
        // Checks each duration with isOnDay against today's calendar and stops at the first match;
        // a null or empty list gives false.
        return durations?.takeIf { it.isNotEmpty() }?.asSequence()?.any { isActiveToday(it) } ?: false
    }

    private fun isActiveToday(mpd: MealPlanDuration): Boolean {
        return mpd.isOnDay(GeneralUtilsHolder.generalUtils.todayCalendar)
    }

    fun containsDuration(durationToRemove: MealPlanDuration): Boolean {
        return durations?.contains(durationToRemove) ?: false
    }

    fun hasMultipleActiveDurations(): Boolean {
        // Counts durations that fall on today or end on or after today, and answers true only
        // above one; a plan with one duration today and another next week counts 2 and returns
        // true, while a single one returns false.
        return durations?.takeIf { it.isNotEmpty() }?.asSequence()?.filter { isCurrentOrUpcoming(it) }?.count()?.let { it > 1 } ?: false
    }

    private fun isCurrentOrUpcoming(duration: MealPlanDuration): Boolean {
        return duration.isOnDay(GeneralUtilsHolder.generalUtils.todayCalendar) || duration.endsOnOrAfter(GeneralUtilsHolder.generalUtils.todayCalendar)
    }

    private var createdDate: Date? = createdDate

    fun getCreatedDate() = createdDate

    /**
     * True only when planInfo exists, is scheduled and is not visible; a null planInfo gives
     * false.
     */
    fun isSyncable(): Boolean = planInfo?.takeIf { it.isScheduled() && !it.visible } != null

    /**
     * Returns an empty string for plans that are not syncable; otherwise the label is fetched for
     * planInfo's position.
     */
    suspend fun loadCoverageImage(context: Context) = if (isSyncable()) {
        GeneralUtilsHolder.generalUtils.fetchLabelForIndex(context, planInfo?.position ?: 0)
    } else {
        ""
    }

    private var planInfo: MealPlanDisplayInfo? = planInfo

    fun getPlanInfo() = planInfo

    // The id of the MealPlan this overview was built from; findPlanByOverview matches on it.
    private var mealPlanId: Long = 0L

    fun getMealPlanId() = mealPlanId

    fun setMealPlanId(mealPlanId: Long) {
        this.mealPlanId = mealPlanId
    }

    /**
     * Resolved on every read rather than cached, so it reflects the current contents of
     * MealPlanCollections and can be null when no plan matches.
     */
    val mealPlan: MealPlan? get() = MealPlanCollections.getInstance().findPlanByOverview(this)

    /**
     * A missing plan is treated as remote id 0, so the result is false unless a plan with a
     * positive remote id is found.
     */
    val hasPlanCalories: Boolean get() = (mealPlan?.getRemoteId() ?: 0L) > 0L

    fun setUpdatedTime(updatedTime: Long) {
        this.updatedTime = updatedTime
    }

    fun setName(name: String?) {
        this.name = name
    }

    fun setDurations(durations: MutableList<MealPlanDuration>?) {
        this.durations = durations
    }

    /**
     * Uses the device clock at the moment of the call.
     */
    fun setCreatedDateToNow() {
        this.createdDate = Date()
    }

    fun hasOngoingDuration(): Boolean {
        // Unlike containsActiveDuration, this asks each duration through isOnToday rather than
        // isOnDay with today's calendar.
        return durations?.takeIf { it.isNotEmpty() }?.asSequence()?.any { it.isOnToday() } ?: false
    }

    /**
     * Matches candidates with List.contains, so equality decides removal and every equal entry is
     * removed, duplicates included; a null list is left untouched.
     */
    fun removeDurations(candidatesToRemove: List<MealPlanDuration>) {
        durations?.let {
            // Removing through the iterator lets the list shrink while it is walked without a
            // ConcurrentModificationException.
            val iterator = it.iterator()
            while (iterator.hasNext()) {
                val v = iterator.next()
                val isConditionCompleted = candidatesToRemove.contains(v)
                if (isConditionCompleted) {
                    iterator.remove()
                }
            }
        }
    }

    // The active duration, or else the upcoming one whose start is closest to now
    val activeDuration: MealPlanDuration?
        get() {
            val today = Date()
            // A duration flagged isActive wins outright; otherwise, among durations ending after
            // now, the one whose start is nearest now in either direction is chosen, a null start
            // counting as now. With starts three days ago and five days ahead, both still running,
            // the one from three days ago is picked.
            return durations?.asSequence()
                    ?.find { it.isActive }
                    ?: durations?.asSequence()?.filter { today.before(it.endDate) }
                        ?.minByOrNull { abs((it.startDate ?: Date()).time - today.time) }
        }

    /**
     * Uses identity (!==), so only the exact object returned as activeDuration is excluded, not an
     * equal copy.
     */
    private fun isUpcomingOther(duration: MealPlanDuration, today: Date, current: MealPlanDuration?) = today.before(duration.endDate) && duration !== current

    /**
     * Returns durations that end after now, minus the active one, ordered by start date with null
     * starts sorted as now; a null list gives an empty result.
     */
    fun getSortedDurations(): List<MealPlanDuration> {
        val current = activeDuration
        val today = Date()
        return (durations ?: ArrayList()).asSequence()
                .filter { isUpcomingOther(it, today, current) }
                .sortedBy { it.startDate ?: Date() }.toList()
    }

    /**
     * The stored value is converted to kilojoules only when the user's energy setting is
     * kilojoules. Otherwise the raw calories are returned.
     */
    suspend fun getCalories(context: Context): Double = if (WidgetComponentProvider().getUtilityHelper(context).isKilojoules(context)) EnergyMeasure.toKilojoules(calories) else calories

    /**
     * Field order here must match OverviewCreator.createFromParcel exactly, or every later read is
     * shifted.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeDoubleArray(values)
            writeLong(updatedTime)
            writeInt(count)
            writeString(name)
            writeString(description)
            writeDouble(calories)
            writeDouble(carbohydrates)
            writeDouble(protein)
            writeDouble(fat)
            // A leading 1 or 0 marks whether the list exists, so null and empty lists survive the
            // round trip as distinct values; the size then tells the reader how many durations
            // follow.
            durations?.let {
                writeInt(1)
                writeInt(it.size)
                it.forEach { mpd ->
                    mpd.writeToParcel(this, flags)
                }
            } ?: writeInt(0)
            writeSerializable(createdDate)
            planInfo?.let {
                writeInt(1)
                it.writeToParcel(this, flags)
            } ?: writeInt(0)
            // Written after planInfo because the reader sets it only after the constructor has
            // run.
            writeLong(mealPlanId)
        }
    }

    /**
     * Zero marks that no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int = 0

    /**
     * Each step interface exposes one setter that returns the next step, so build is reachable
     * only after values, count, name, description, the four nutrients, durations, createdDate and
     * planInfo are set in that order.
     */
    interface ValuesStep {
        fun setValues(values: DoubleArray): CountStep
    }

    interface CountStep {
        fun setCount(count: Int): NameStep
    }

    interface NameStep {
        fun setName(name: String): DescriptionStep
    }

    interface DescriptionStep {
        fun setDescription(description: String): CaloriesStep
    }

    interface CaloriesStep {
        fun setCalories(calories: Double): CarbohydratesStep
    }

    interface CarbohydratesStep {
        fun setCarbohydrates(carbohydrates: Double): ProteinStep
    }

    interface ProteinStep {
        fun setProtein(protein: Double): FatStep
    }

    interface FatStep {
        fun setFat(fat: Double): DurationsStep
    }

    interface DurationsStep {
        fun setDurations(durations: MutableList<MealPlanDuration>): CreatedDateStep
    }

    interface CreatedDateStep {
        fun setCreatedDate(createdDate: Date): PlanInfoStep
    }

    interface PlanInfoStep {
        fun setPlanInfo(planInfo: MealPlanDisplayInfo?): BuildStep
    }

    interface BuildStep {
        fun build(): MealPlanOverview
    }

    class Builder : ValuesStep, CountStep, NameStep, DescriptionStep, CaloriesStep,
        CarbohydratesStep, ProteinStep, FatStep, DurationsStep, CreatedDateStep, PlanInfoStep,
        BuildStep {
        /**
         * Readable by the private constructor but writable only through the step setters.
         */
        var values: DoubleArray? = null
            private set

        var count: Int = 0
            private set

        var name: String? = null
            private set

        var description: String? = null
            private set

        var calories: Double = 0.0
            private set

        var carbohydrates: Double = 0.0
            private set

        var protein: Double = 0.0
            private set

        var fat: Double = 0.0
            private set

        var durations: MutableList<MealPlanDuration>? = null
            private set

        var createdDate: Date? = null
            private set

        var planInfo: MealPlanDisplayInfo? = null
            private set

        override fun setValues(values: DoubleArray): CountStep {
            this.values = values
            return this
        }

        override fun setCount(count: Int): NameStep {
            this.count = count
            return this
        }

        override fun setName(name: String): DescriptionStep {
            this.name = name
            return this
        }

        override fun setDescription(description: String): CaloriesStep {
            this.description = description
            return this
        }

        override fun setCalories(calories: Double): CarbohydratesStep {
            this.calories = calories
            return this
        }

        override fun setCarbohydrates(carbohydrates: Double): ProteinStep {
            this.carbohydrates = carbohydrates
            return this
        }

        override fun setProtein(protein: Double): FatStep {
            this.protein = protein
            return this
        }

        override fun setFat(fat: Double): DurationsStep {
            this.fat = fat
            return this
        }

        override fun setDurations(durations: MutableList<MealPlanDuration>): CreatedDateStep {
            this.durations = durations
            return this
        }

        override fun setCreatedDate(createdDate: Date): PlanInfoStep {
            this.createdDate = createdDate
            return this
        }

        override fun setPlanInfo(planInfo: MealPlanDisplayInfo?): BuildStep {
            this.planInfo = planInfo
            return this
        }

        override fun build(): MealPlanOverview {
            return MealPlanOverview(this)
        }
    }

    class OverviewCreator : Parcelable.Creator<MealPlanOverview> {
        override fun createFromParcel(parcel: Parcel): MealPlanOverview {
            val values = parcel.createDoubleArray()
            val updatedTime = parcel.readLong()
            val count = parcel.readInt()
            val name = parcel.readString()
            val description = parcel.readString()
            val calories = parcel.readDouble()
            val carbohydrates = parcel.readDouble()
            val protein = parcel.readDouble()
            val fat = parcel.readDouble()
            // A nonzero flag means a list was written; its size presizes the ArrayList and drives
            // how many durations are read.
            val durations = if (parcel.readInt() != 0) {
                val durationsCount = parcel.readInt()
                val list = ArrayList<MealPlanDuration>(durationsCount)
                repeat(durationsCount) {
                    list.add(MealPlanDuration.CREATOR.createFromParcel(parcel))
                }
                list
            } else null
            // The cast accepts null, matching a null createdDate written by writeSerializable.
            val createdDate = parcel.readSerializable() as Date?
            val planInfo = if (parcel.readInt() != 0) {
                MealPlanDisplayInfo.CREATOR.createFromParcel(parcel)
            } else null
            // mealPlanId is the last value in the parcel, so it is read only after all earlier
            // fields and set on the new instance.
            return MealPlanOverview(values, updatedTime, count, name, description, calories, carbohydrates,
                protein, fat, durations, createdDate, planInfo).apply { setMealPlanId(parcel.readLong()) }
        }

        override fun newArray(size: Int): Array<MealPlanOverview?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * Exposes the builder through its first step type, so callers cannot skip or reorder
         * stages.
         */
        fun startBuilder(): ValuesStep = Builder()

        /**
         * JvmField makes CREATOR a static field on the class, which is where Android looks when
         * unparceling.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<MealPlanOverview> = OverviewCreator()
    }
}
