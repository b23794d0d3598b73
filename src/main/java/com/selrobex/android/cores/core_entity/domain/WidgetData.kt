/*
 * Holds one day's widget figures (intake target, activity and food kcal, weight, steps, activity
 * source, manual kcal and a status) and moves them between the server, a SQLite widget store and
 * Android parcels. The companion get builds an instance for a date, hands a resource id and extras
 * to the inherited populate, which fills fields through the string setters registered in
 * addValueSetters, and can then save the result. Absent values are held as the UNSET_INT and
 * UNSET_DOUBLE sentinels, and status cycles between none, pending and complete. Energy getters
 * return kcal or kilojoules depending on the user's unit setting, and invalidate marks a stored
 * day pending.
 */
package com.selrobex.android.cores.core_entity.domain

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import app.recipe.widget.SqliteWidgetStore
import com.selrobex.android.R.string as StringResources
import com.selrobex.android.cores.core_common_utils.abstract_entity.IActivitySource
import com.selrobex.android.cores.core_common_utils.abstract_entity.WeightMeasure
import com.selrobex.android.cores.core_common_utils.utils.ActivitySourceEnumMappingKey
import com.selrobex.android.cores.core_common_utils.utils.ActivitySourceRegistry
import com.selrobex.android.cores.core_common_utils.utils.ApplicationUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import app.factories.WidgetComponentProvider
import shared.StoreManager

/**
 * Constructor defaults describe a fresh day: today's date, unset numeric fields, zero steps, the
 * Selrobex source, Long.MIN_VALUE as the weigh-in id, pounds and a complete status.
 */
class WidgetData(
    private var dateInt: Int = GeneralUtilsHolder.generalUtils.getTodayDateInt(),
    private var rdiForDb: Int = UNSET_INT,
    private var activityKcal: Double = UNSET_DOUBLE,
    private var foodKCal: Double = UNSET_DOUBLE,
    private var currentWeightKg: Double = UNSET_DOUBLE,
    private var currentWeightDateInt: Int = UNSET_INT,
    private var goalWeightKg: Double = UNSET_DOUBLE,
    private var steps: Int = 0,
    private var activitySource: IActivitySource = ActivitySourceRegistry.getInstance().get(
        ActivitySourceEnumMappingKey.Selrobex),
    private var manualKCal: Double = UNSET_DOUBLE,
    private var maxWeighInID: Long = Long.MIN_VALUE,
    private var status: Int = STATUS_COMPLETE,
    private var weightMeasure: WeightMeasure = WeightMeasure.Lb,
) : BaseDomainObject(), Parcelable {

    /**
     * Captured from the account token at construction and never parcelled, so an unparcelled copy
     * takes whatever token is current when it is created.
     */
    private var sessionID: String? = ApplicationUtilsHolder.applicationUtils.accountToken

    val isComplete: Boolean
        get() = status == STATUS_COMPLETE

    fun isValidSession(): Boolean {
        // A token change after construction makes this false, which lets callers discard data
        // built under another session.
        var isValid = (ApplicationUtilsHolder.applicationUtils.accountToken == sessionID)
        if (!isValid && LoggerHolder.logger.isEnabled()) {
            val msg =
                "DA inside isValidSession with value: Not valid sessionId: ${sessionID} and the app session id: ${ApplicationUtilsHolder.applicationUtils.accountToken}"
            LoggerHolder.logger.debug(LOG_TAG, msg)
        }
        return isValid
    }

    /**
     * True for any stored value other than the sentinel, including zero or negatives; hasRdi below
     * is stricter and needs a positive value.
     */
    val hasRdiForDb: Boolean
        get() = rdiForDb != UNSET_INT

    /**
     * Kcal is compared only when the activity day reports accuracy; steps and source must always
     * match. The kcal test is an exact double equality against totalKCal converted to double.
     */
    fun matchesActivityDay(activityDay: ActivityDay): Boolean {
        return steps == activityDay.steps &&
            (!activityDay.hasAccuracy() || activityKcal == activityDay.totalKCal.toDouble()) &&
            activitySource == activityDay.activitySource
    }

    fun setActivityKcal(activityKcal: Double) {
        this.activityKcal = activityKcal
    }

    fun getActivityKcal(): Double {
        return activityKcal
    }

    fun getActivitySource(): IActivitySource {
        return activitySource
    }

    fun getCurrentWeightDateInt(): Int {
        return currentWeightDateInt
    }

    fun getCurrentWeightKg(): Double {
        return currentWeightKg
    }

    fun getFoodKcal(): Double {
        return foodKCal
    }

    fun getGoalWeightKg(): Double {
        return goalWeightKg
    }

    fun getRdiForDb(): Int {
        return rdiForDb
    }

    fun getSessionId(): String? {
        return sessionID
    }

    fun getStatus(): Int {
        return status
    }

    fun getManualKcal(): Double {
        return manualKCal
    }

    fun getMaxWeighInId(): Long {
        return maxWeighInID
    }

    fun hasRdi(): Boolean {
        return rdiForDb > 0
    }

    fun isPending(): Boolean {
        return status == STATUS_PENDING
    }

    fun markPending() {
        status = STATUS_PENDING
    }

    fun clearStatus() {
        status = STATUS_NONE
    }

    fun getSteps(): Int {
        return steps
    }
    fun setDateInt(dateInt: Int) {
        this.dateInt = dateInt
    }

    fun getDateInt(): Int {
        return dateInt
    }

    fun setRdiForDb(rdiForDb: Int) {
        this.rdiForDb = rdiForDb
    }

    fun setActivityKcalValue(activityKcal: Double) {
        this.activityKcal = activityKcal
    }

    fun setFoodKcalValue(foodkcal: Double) {
        foodKCal = foodkcal
    }

    fun setCurrentWeightKg(currentWeightKg: Double) {
        this.currentWeightKg = currentWeightKg
    }

    fun setCurrentWeightDateInt(currentWeightDateInt: Int) {
        this.currentWeightDateInt = currentWeightDateInt
    }

    fun setGoalWeightKg(goalWeightKg: Double) {
        this.goalWeightKg = goalWeightKg
    }

    fun setWeightMeasure(weightMeasure: WeightMeasure) {
        this.weightMeasure = weightMeasure
    }

    fun getWeightMeasure(): WeightMeasure {
        return weightMeasure
    }

    fun setSteps(steps: Int) {
        this.steps = steps
    }

    fun setActivitySource(activitySource: IActivitySource) {
        this.activitySource = activitySource
    }

    fun setManualKcal(manualKCal: Double) {
        this.manualKCal = manualKCal
    }

    fun setMaxWeighInId(maxWeighInId: Long) {
        this.maxWeighInID = maxWeighInId
    }

    fun setStatus(status: Int) {
        this.status = status
    }

    fun setRdiForDbValue(rdi: Int) {
        rdiForDb = rdi
    }

    fun setFoodKcal(foodKCal: Double) {
        this.foodKCal = foodKCal
    }

    fun setSessionId(sessionID: String?) {
        this.sessionID = sessionID
    }

    /**
     * Resets every figure to its constructor default except dateInt, which becomes 0 rather than
     * today; status and sessionID are left as they were.
     */
    override fun clear() {
        super.clear()
        dateInt = 0
        rdiForDb = UNSET_INT
        currentWeightDateInt = UNSET_INT
        foodKCal = UNSET_DOUBLE
        activityKcal = UNSET_DOUBLE
        goalWeightKg = UNSET_DOUBLE
        currentWeightKg = UNSET_DOUBLE
        weightMeasure = WeightMeasure.Lb
        maxWeighInID = Long.MIN_VALUE
        steps = 0
        activitySource = ActivitySourceRegistry.getInstance().get(ActivitySourceEnumMappingKey.Selrobex)
        manualKCal = UNSET_DOUBLE
    }

    // Server value when RDI is enabled, otherwise the stored one
    suspend fun getRdi(context: Context): Number {
        // An rdiForDb of 0 counts as stored, so no server load happens and 0 is returned; the
        // callers below then fall back to DEFAULT_RDI.
        return if (isRdiEnabled(context)) {
            loadRdiFromServer(context)
        } else {
            rdiForDb
        }
    }

    suspend fun getRdiPercent(context: Context): Int {
        // Example: foodKCal 1500 with a stored rdi of 0 divides by DEFAULT_RDI 2000, giving 75;
        // with rdi 1800 it gives 83.33, rounded to 0 places, then 83.
        val rdi = getRdi(context).toInt()
        return GeneralUtilsHolder.generalUtils
            .roundTo(foodKCal / (if (rdi > 0) rdi else DEFAULT_RDI) * 100, 0).toInt()
    }

    suspend fun getRdiInt(context: Context): Int {
        return getRdiWithConversion(context).toInt()
    }

    suspend fun getRdiWithConversion(context: Context): Double {
        val rdi = getRdi(context).toInt()
        // The same non-positive fallback to DEFAULT_RDI applies in both branches; only the unit
        // conversion differs.
        return if (isLoggedIn(context)) {
            EnergyMeasure.toKilojoules((if (rdi > 0) rdi else DEFAULT_RDI).toDouble())
        } else {
            (if (rdi > 0) rdi else DEFAULT_RDI).toDouble()
        }
    }

    /**
     * The sentinel is not filtered here, so an unset activityKcal is returned (or converted) as
     * that tiny value.
     */
    suspend fun getActivityEnergy(context: Context): Double {
        return if (isLoggedIn(context)) {
            EnergyMeasure.toKilojoules(activityKcal)
        } else {
            activityKcal
        }
    }

    suspend fun getFoodEnergy(context: Context): Double {
        return if (isLoggedIn(context)) {
            EnergyMeasure.toKilojoules(foodKCal)
        } else {
            foodKCal
        }
    }

    suspend fun getEnergyMeasureStr(context: Context): String {
        // Users on kilojoules get the same converted label here and in getEnergyMeasureShort; only
        // the kcal branch has a separate short form.
        val energyMeasureResId = if (isLoggedIn(context)) {
            StringResources.energyMeasureConverted
        } else {
            StringResources.energyMeasureDefault
        }
        return context.getString(energyMeasureResId)
    }

    suspend fun getEnergyMeasureShort(context: Context): String {
        val energyMeasureResId = if (isLoggedIn(context)) {
            StringResources.energyMeasureConverted
        } else {
            StringResources.energyMeasureDefaultShort
        }
        return context.getString(energyMeasureResId)
    }

    override fun addValueSetters(valueSetMap: HashMap<String, StringCallback>) {
        super.addValueSetters(valueSetMap)

        valueSetMap.put("maxweighinid", object : StringCallback {
            override fun onValue(v: String) {
                setMaxWeighInId(v.toLong())
            }
        })

        valueSetMap.put("dateint", object : StringCallback {
            override fun onValue(v: String) {
                setDateInt(v.toInt())
            }
        })

        valueSetMap.put("rdi", object : StringCallback {
            override fun onValue(v: String) {
                setRdiForDbValue(v.toInt())
            }
        })

        valueSetMap.put("activitykcal", object : StringCallback {
            override fun onValue(v: String) {
                setActivityKcalValue(v.toDouble())
            }
        })

        valueSetMap.put("foodkcal", object : StringCallback {
            override fun onValue(v: String) {
                setFoodKcalValue(v.toDouble())
            }
        })

        valueSetMap.put("currentWeightKg", object : StringCallback {
            override fun onValue(v: String) {
                setCurrentWeightKg(v.toDouble())
            }
        })

        valueSetMap.put("currentWeightDateInt", object : StringCallback {
            override fun onValue(v: String) {
                setCurrentWeightDateInt(v.toInt())
            }
        })

        valueSetMap.put("goalWeightKg", object : StringCallback {
            override fun onValue(v: String) {
                setGoalWeightKg(v.toDouble())
            }
        })

        valueSetMap.put("weightMeasure", object : StringCallback {
            override fun onValue(v: String) {
                // Unlike the parcel path, which uses the enum name, the server form is mapped
                // through fromServerValue.
                setWeightMeasure(WeightMeasure.fromServerValue(v))
            }
        })

        valueSetMap.put("steps", object : StringCallback {
            override fun onValue(v: String) {
                setSteps(v.toInt())
            }
        })

        valueSetMap.put("activitysource", object : StringCallback {
            override fun onValue(v: String) {
                setActivitySource(ActivitySourceRegistry.getInstance().fromString(v))
            }
        })

        valueSetMap.put("manualkcal", object : StringCallback {
            override fun onValue(v: String) {
                setManualKcal(v.toDouble())
            }
        })
    }

    class Creator : Parcelable.Creator<WidgetData> {
        /**
         * Reads values in exactly the order writeToParcel writes them and passes them positionally
         * to the primary constructor, so any field added or reordered must change both methods
         * together.
         */
        override fun createFromParcel(parcel: Parcel): WidgetData {
            return WidgetData(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readInt(),
                parcel.readDouble(),
                parcel.readInt(),
                parcel.readSerializable() as IActivitySource,
                parcel.readDouble(),
                parcel.readLong(),
                parcel.readInt(),
                WeightMeasure.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<WidgetData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WidgetData> = Creator()

        private const val STATUS_NONE = 0
        private const val STATUS_PENDING = 1
        private const val STATUS_COMPLETE = 2
        /**
         * Int.MIN_VALUE is out of range for any real rdi or date, so it can mark unset int fields.
         */
        private val UNSET_INT: Int = Int.MIN_VALUE
        /**
         * Double.MIN_VALUE is the smallest positive double, not a negative one, so arithmetic on
         * an unset value yields a near-zero result rather than an obviously invalid one; compare
         * with isUnsetDouble.
         */
        private val UNSET_DOUBLE: Double = Double.MIN_VALUE
        private val DEFAULT_RDI = 2000
        private const val LOG_TAG = "WidgetData"

        /**
         * req adds a req=true extra and fl=3 is always sent. When isCached is true the status is
         * cleared to none before the instance is written to the store, so the saved row is neither
         * pending nor complete.
         */
        suspend fun get(context: Context, dateInt: Int, req: Boolean = false, isCached: Boolean = false): WidgetData {
            val wd = WidgetData(dateInt = dateInt)
            val extras = mutableListOf<Array<String>>()
            extras.add(arrayOf("fl", "3"))
            if (req) {
                extras.add(arrayOf("req", "true"))
            }
            val extrasArray = extras.toTypedArray()

            // Fills fields through the callbacks from addValueSetters; dateInt is passed both to
            // the constructor and to populate.
            wd.populate(context, StringResources.widgetDataResource, extrasArray, true, dateInt)

            if (isCached) {
                wd.clearStatus()
                wd.saveToStore(context)
            }

            return wd
        }

        fun getDefaultRdi(): Int {
            return DEFAULT_RDI
        }

        /**
         * Only the date is needed, because invalidate updates the stored row by date without
         * loading it.
         */
        suspend fun invalidateRecord(context: Context, currentDateInt: Int) {
            val wd = WidgetData(currentDateInt)
            wd.invalidate(context)
        }

        fun isUnsetDouble(value: Double): Boolean {
            return value == UNSET_DOUBLE
        }

        fun isUnsetInt(value: Int): Boolean {
            return value == UNSET_INT
        }
    }

    private suspend fun isRdiEnabled(context: Context): Boolean {
        // The day's own stored rdi wins; without one the member's current target is loaded.
        return !hasRdiForDb
    }

    /**
     * True when the user shows energy in kilojoules; a null context gives false, so energy values
     * are then returned in raw kcal.
     */
    suspend fun isLoggedIn(context: Context?): Boolean {
        // Besides handling null, this decides the unit for every energy getter and label above.
        if (context == null) {
            return false
        }
        return WidgetComponentProvider().getUtilityHelper(context).isKilojoules(context)
    }

    private suspend fun loadRdiFromServer(context: Context): Number {
        // Used by getRdi only when no day-specific value is stored.
        return RecommendedDailyIntake.load(context).getCalorieTarget()
    }

    override fun setExceptionDataOnPopulateError(): Boolean {
        return false
    }

    override suspend fun getStoreManager(context: Context): StoreManager {
        // Each call builds a new store object over the given context; deleteFutureRecords and
        // invalidate cast it back to reach store-specific operations.
        return SqliteWidgetStore(context)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Field order here is the wire format read by Creator.createFromParcel; sessionID is not
     * written.
     */
    override fun writeToParcel(parcel: Parcel, p1: Int) {
        parcel.writeInt(dateInt)
        parcel.writeInt(rdiForDb)
        parcel.writeDouble(activityKcal)
        parcel.writeDouble(foodKCal)
        parcel.writeDouble(currentWeightKg)
        parcel.writeInt(currentWeightDateInt)
        parcel.writeDouble(goalWeightKg)
        parcel.writeInt(steps)
        parcel.writeSerializable(activitySource)
        parcel.writeDouble(manualKCal)
        parcel.writeLong(maxWeighInID)
        parcel.writeInt(status)
        // Written by enum name to match WeightMeasure.valueOf on read.
        parcel.writeString(weightMeasure.name)
    }

    /**
     * sessionID is excluded, so two instances from different sessions with the same figures are
     * equal.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is WidgetData) return false

        if (dateInt != o.dateInt) return false
        if (rdiForDb != o.rdiForDb) return false
        // compareTo instead of == makes NaN equal to NaN and keeps 0.0 and -0.0 distinct,
        // consistent with Double.hashCode in hashCode.
        if (activityKcal.compareTo(o.activityKcal) != 0) return false
        if (foodKCal.compareTo(o.foodKCal) != 0) return false
        if (currentWeightKg.compareTo(o.currentWeightKg) != 0) return false
        if (currentWeightDateInt != o.currentWeightDateInt) return false
        if (goalWeightKg.compareTo(o.goalWeightKg) != 0) return false
        if (steps != o.steps) return false
        if (activitySource != o.activitySource) return false
        if (manualKCal.compareTo(o.manualKCal) != 0) return false
        if (maxWeighInID != o.maxWeighInID) return false
        if (status != o.status) return false
        if (weightMeasure != o.weightMeasure) return false

        return true
    }

    /**
     * Uses the same fields as equals, so equal instances hash equally.
     */
    override fun hashCode(): Int {
        var result = dateInt
        result = 31 * result + rdiForDb
        result = 31 * result + activityKcal.hashCode()
        result = 31 * result + foodKCal.hashCode()
        result = 31 * result + currentWeightKg.hashCode()
        result = 31 * result + currentWeightDateInt
        result = 31 * result + goalWeightKg.hashCode()
        result = 31 * result + steps
        result = 31 * result + activitySource.hashCode()
        result = 31 * result + manualKCal.hashCode()
        result = 31 * result + maxWeighInID.hashCode()
        result = 31 * result + status
        result = 31 * result + weightMeasure.hashCode()
        return result
    }

    override fun toString(): String {
        return "WidgetData(dateInt=$dateInt, rdiForDb=$rdiForDb, activityKcal=$activityKcal, " +
            "foodKCal=$foodKCal, currentWeightKg=$currentWeightKg, " +
            "currentWeightDateInt=$currentWeightDateInt, goalWeightKg=$goalWeightKg, " +
            "steps=$steps, activitySource=$activitySource, manualKCal=$manualKCal, " +
            "maxSolriLorID=$maxWeighInID, status=$status, weightMeasure=$weightMeasure)"
    }

    /**
     * Used by invalidateRecord to build a key-only instance; all other fields keep their defaults.
     */
    constructor(dateInt: Int) : this(dateInt = dateInt, rdiForDb = UNSET_INT)

    /**
     * Removes stored days whose date is after currentDateInt, leaving that date itself in place.
     */
    suspend fun deleteFutureRecords(context: Context, currentDateInt: Int) {
        (getStoreManager(context) as SqliteWidgetStore).deleteNewerThan(currentDateInt)
    }

    suspend fun invalidate(context: Context) {
        val storeManager =
            getStoreManager(context) as SqliteWidgetStore
        // Only the stored row's status changes; this instance's own status field is left as it
        // was.
        storeManager.updateStatus(dateInt, STATUS_PENDING)

    }
}
