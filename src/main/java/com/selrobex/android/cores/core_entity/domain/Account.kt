/*
 * Holds a user's account profile (units, height, start, goal and current weights, linked flag,
 * contact strings and a list of WeightEntry records) and moves it between three forms: server
 * replies read through the element mapping and value setters, a property store filled by
 * writeProperties, and an Android Parcel. The companion functions send name/value header pairs to
 * the registration, account, market account, linked account and feedback resources through
 * BaseDomainObject.execute or populate, and return either the raw result or a freshly populated
 * Account. The goal percent and the value behind weightKg are computed lazily and cached in
 * private fields marked unset by Double.MAX_VALUE, and clear() returns both to unset. Date lookups
 * go through getEntityArray, which hands back a sorted copy with the newest record first.
 */
package com.selrobex.android.cores.core_entity.domain

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.selrobex.android.cores.core_common_utils.abstract_entity.HeightMeasure
import com.selrobex.android.cores.core_common_utils.abstract_entity.OrdinalProvider
import com.selrobex.android.cores.core_common_utils.abstract_entity.ParcelableEntityList
import com.selrobex.android.cores.core_common_utils.abstract_entity.WeightMeasure
import com.selrobex.android.cores.core_common_utils.utils.DailyEntry
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.selrobex.android.R.string as StringResources

class Account : BaseDomainObject, Parcelable, ParcelableEntityList {
    /**
     * Read from the "isLinked" key and written back under that key; a Parcel carries it as the int
     * 1 or 0.
     */
    var linked: Boolean = false
    var weightMeasure: WeightMeasure = WeightMeasure.Lb
    /**
     * Typed as OrdinalProvider, so parceling and establish use mOrdinal, and readFromParcel
     * rebuilds it with HeightMeasure.fromOrdinal.
     */
    var heightMeasure: OrdinalProvider = HeightMeasure.Inch
    var heightCm: Double = 0.0
    var goalWeightKg: Double = 0.0
    var startWeightKg: Double = 0.0
    var currentWeightKg: Double = 0.0
    /**
     * Holds UNSET_PERCENT until getGoalPercent or updateGoalPercent fills it; later weight changes
     * do not refresh it on their own.
     */
    private var goalPercent = UNSET_PERCENT
    /**
     * Holds UNSET_WEIGHT until weightKg is first read, then keeps that result until clear() resets
     * it.
     */
    private var cachedWeightKg: Double = UNSET_WEIGHT
    /**
     * Any value above 0 makes hasWeightRecords true; getCurrentWeightDate turns it into a Date.
     */
    var currentWeightDateInt: Int = 0
    private var chartUrl: String? = null
    var chartUrlValue: String?
        get() = chartUrl
        set(url) {
            chartUrl = url
        }
    var name: String? = null
    var email: String? = null
    var market: String? = null
    // The market account reply's "accountKey"; empty when the reply has none.
    var accountKey = ""
    /**
     * Only the list reference is volatile; addWeightRecord and the parser's getElement change the
     * list in place.
     */
    @Volatile
    var weightRecords: MutableList<WeightEntry>? = ArrayList()
    var userImageUrl = ""

    /**
     * Returns NO_RECORDS when the list is null; otherwise returns a new array, so callers never
     * see later changes to weightRecords.
     */
    override fun getEntityArray(): Array<DailyEntry> {
            if (weightRecords == null) {
                return NO_RECORDS
            }
            // Copying first means the sort below does not reorder weightRecords itself.
            val recordList = ArrayList<DailyEntry>()
            weightRecords?.let {
                recordList.addAll(it)
            }
            // newest records first
            recordList.sortWith { obj, otherObj -> otherObj.dateInt - obj.dateInt }
            return recordList.toTypedArray()
        }

    /**
     * Keeps the list's insertion order, unlike getEntityArray, and is what writeToParcel sends.
     */
    val weightRecordsArray: Array<DailyEntry>
        get() {
            if (weightRecords == null) {
                return NO_RECORDS
            }
            return weightRecords!!.toTypedArray<DailyEntry>()
        }

    /**
     * Registers "weightrecord" children so that each such element in a reply becomes a WeightEntry
     * on this account.
     */
    override fun addChildElementMapping(elementMappings: MutableCollection<ElementMapping>) {
        super.addChildElementMapping(elementMappings)

        elementMappings.add(object : ElementMapping {

            override fun getElementName(): String {
                return "weightrecord"
            }

            // Appends the new empty WeightEntry before returning it, so the parser fills an object
            // that is already in weightRecords; addWeightRecord creates the list if clear() left
            // it null.
            override fun getElement(): XmlElement {
                val record = WeightEntry()
                addWeightRecord(record)
                return record
            }

            override fun setElement(element: XmlElement) {
                // no tie-in necessary
            }

            // Returns null rather than an empty array when the list is null, so no record elements
            // are written.
            override fun findChildren(element: XmlElement): Array<XmlElement>? {
                return weightRecords?.toTypedArray<XmlElement>()
            }
        })
    }

    /**
     * Maps reply and store keys to setters; the same keys are written by writeProperties, except
     * accountKey and userimageurl, which are only read.
     */
    override fun addValueSetters(setterMap: HashMap<String, StringCallback>) {
        super.addValueSetters(setterMap)

        setterMap["weightMeasure"] = object : StringCallback {

            override fun onValue(value: String) {
                weightMeasure = WeightMeasure.fromName(value)
            }
        }

        setterMap["heightMeasure"] = object : StringCallback {

            override fun onValue(value: String) {
                heightMeasure = HeightMeasure.fromName(value)
            }
        }

        setterMap["currentWeightKg"] = object : StringCallback {

            override fun onValue(value: String) {
                // parseDouble throws NumberFormatException on text that is not a number, and the
                // same holds for the other numeric setters and parseInt below.
                currentWeightKg = java.lang.Double.parseDouble(value)
            }
        }

        setterMap["startWeightKg"] = object : StringCallback {

            override fun onValue(value: String) {
                startWeightKg = java.lang.Double.parseDouble(value)
            }
        }

        setterMap["goalWeightKg"] = object : StringCallback {

            override fun onValue(value: String) {
                goalWeightKg = java.lang.Double.parseDouble(value)
            }
        }

        setterMap["heightCm"] = object : StringCallback {

            override fun onValue(value: String) {
                heightCm = java.lang.Double.parseDouble(value)
            }
        }

        setterMap["currentWeightDateInt"] = object : StringCallback {

            override fun onValue(value: String) {
                currentWeightDateInt = Integer.parseInt(value)
            }
        }

        setterMap["isLinked"] = object : StringCallback {

            override fun onValue(`val`: String) {
                // parseBoolean gives true only for "true" in any letter case; any other text sets
                // false.
                linked = java.lang.Boolean.parseBoolean(`val`)
            }
        }

        setterMap["chartUrl"] = object : StringCallback {

            override fun onValue(value: String) {
                chartUrl = value
            }
        }

        setterMap["name"] = object : StringCallback {

            override fun onValue(value: String) {
                name = value
            }
        }

        setterMap["email"] = object : StringCallback {

            override fun onValue(value: String) {
                email = value
            }
        }

        setterMap["market"] = object : StringCallback {

            override fun onValue(`val`: String) {
                market = `val`
            }
        }
        setterMap["accountKey"] = object : StringCallback {
            override fun onValue(value: String) {
                accountKey = value
            }
        }
        // The key is all lower case, unlike the other keys here.
        setterMap["userimageurl"] = object : StringCallback {

            override fun onValue(`val`: String) {
                userImageUrl = `val`
            }
        }
    }

    /**
     * Resets units, weights, date, chart URL, market, records and both caches; name, email,
     * accountKey and userImageUrl keep their values.
     */
    override fun clear() {
        super.clear()
        linked = false
        weightMeasure = WeightMeasure.Lb
        heightMeasure = HeightMeasure.Inch
        heightCm = 0.0
        // The chained assignments all take the 0.0 just stored in heightCm.
        goalWeightKg = heightCm
        startWeightKg = goalWeightKg
        currentWeightKg = startWeightKg
        goalPercent = UNSET_PERCENT
        cachedWeightKg = UNSET_WEIGHT
        currentWeightDateInt = 0
        chartUrl = null
        market = null
        // After this, the record getters return NO_RECORDS until addWeightRecord or a parser
        // creates a new list.
        weightRecords = null
    }

    /**
     * Stores this object under FULL_ACCOUNT_KEY; clearCache deletes both that store and the
     * ACCOUNT_KEY store.
     */
    override suspend fun getStoreName(ctx: Context): String = FULL_ACCOUNT_KEY

    override fun writeProperties(writer: PropertyWriter) {
        super.writeProperties(writer)
        // Units are written with toString here but as ordinals in a Parcel and in establish
        // headers.
        writer.writeProperty("weightMeasure", weightMeasure.toString())
        writer.writeProperty("heightMeasure", heightMeasure.toString())
        writer.writeProperty("currentWeightDateInt", currentWeightDateInt.toString())
        writer.writeProperty("isLinked", linked.toString())
        writer.writeProperty("currentWeightKg", currentWeightKg.toString())
        writer.writeProperty("startWeightKg", startWeightKg.toString())
        writer.writeProperty("goalWeightKg", goalWeightKg.toString())
        writer.writeProperty("heightCm", heightCm.toString())
        // The nullable strings go through writePropertiesNonEmpty, not writeProperty.
        writePropertiesNonEmpty(writer, "chartUrl", chartUrl)
        writePropertiesNonEmpty(writer, "name", name)
        writePropertiesNonEmpty(writer, "email", email)
        writePropertiesNonEmpty(writer, "market", market)
    }

    /**
     *
     * @return always 0
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match readFromParcel exactly; accountKey, userImageUrl and both caches
     * are not sent, so a copy recomputes the caches on demand.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(weightMeasure.fetchOrdinal())
        dest.writeInt(heightMeasure.mOrdinal)
        dest.writeInt(currentWeightDateInt)
        dest.writeInt(if (linked) 1 else 0)
        dest.writeDouble(currentWeightKg)
        dest.writeDouble(startWeightKg)
        dest.writeDouble(goalWeightKg)
        dest.writeDouble(heightCm)
        dest.writeString(chartUrl)
        dest.writeString(name)
        dest.writeString(email)
        // Sends records in list order through weightRecordsArray; a null list goes out as an empty
        // array.
        dest.writeArray(weightRecordsArray)
        dest.writeString(market)
        if (LoggerHolder.logger.isEnabled()) {
            LoggerHolder.logger.debug(TAG, "write to parcel")
        }
    }

    private fun readFromParcel(source: Parcel) {
        weightMeasure = WeightMeasure.fromOrdinal(source.readInt())
        heightMeasure = HeightMeasure.fromOrdinal(source.readInt())
        currentWeightDateInt = source.readInt()
        linked = source.readInt() == 1
        currentWeightKg = source.readDouble()
        startWeightKg = source.readDouble()
        goalWeightKg = source.readDouble()
        heightCm = source.readDouble()
        chartUrl = source.readString()
        name = source.readString()
        email = source.readString()
        // Casts the result to ArrayList<WeightEntry> and then copies it, so weightRecords becomes
        // a new list that this object owns.
        val records = source.readArrayList(
            WeightEntry::class.java.classLoader) as ArrayList<WeightEntry>
        val recordList = ArrayList<WeightEntry>()
        recordList.addAll(records)
        weightRecords = recordList
        market = source.readString()
        if (LoggerHolder.logger.isEnabled()) {
            LoggerHolder.logger.debug(TAG, "read from parcel")
        }
    }

    /**
     * Creates the list when clear() has set it to null, so callers need not check first.
     */
    fun addWeightRecord(newRecord: WeightEntry) {
        if (weightRecords == null)
            weightRecords = ArrayList()
        weightRecords!!.add(newRecord)
    }

    /**
     * On first read, stores Weight.calculateBmi(currentWeightKg, heightCm) in cachedWeightKg;
     * later reads return the stored value even if those two fields change.
     */
    val weightKg: Double
        get() {
            if (isWeightUnset) {
                cachedWeightKg = Weight.calculateBmi(currentWeightKg, heightCm)
            }
            return cachedWeightKg
        }

    /**
     * @return True if the weight to be returned will be the UNSET_WEIGHT constant, false otherwise.
     */
    private val isWeightUnset: Boolean
        get() = cachedWeightKg == UNSET_WEIGHT

    /**
     * @return True if the current weight set by the user corresponds to a date, false otherwise.
     */
    val hasWeightRecords: Boolean
        get() {
            // Looks only at currentWeightDateInt, not at whether weightRecords has entries.
            return currentWeightDateInt > 0
        }

    /**
     * Calculates how far, in percent, the user has moved from [startWeightKg] towards [goalWeightKg],
     * bounded to the range -99999..99999.
     */
    fun updateGoalPercent() {
        // Worked example: start 100, goal 80, current 90 gives diff 20 and percent (100 − 90) / 20
        // × 100 = 50; equal start and goal gives 100 without dividing.
        var diff = startWeightKg - goalWeightKg
        val percent = if (diff == 0.0)
            Companion.ONE_HUNDRED
        else
            (startWeightKg - currentWeightKg) / diff * Companion.ONE_HUNDRED
        // diff is reused to hold the percent, which is then clamped to
        // MIN_WEIGHT_KG..MAX_WEIGHT_KG.
        diff = percent
        val bounded = if (diff > Companion.MAX_WEIGHT_KG) Companion.MAX_WEIGHT_KG else diff
        goalPercent = if (bounded < Companion.MIN_WEIGHT_KG) Companion.MIN_WEIGHT_KG else bounded
    }

    constructor()

    /**
     * Calls the empty constructor first so every field has its default before the Parcel values
     * replace them.
     */
    constructor(parcel: Parcel) : this() {
        readFromParcel(parcel)
    }

    /**
     * Because getWeightRecordsUpTo keeps newest-first order, the first element is the latest
     * record on or before dateInt. With records dated 30, 20 and 10, a query for 25 returns the
     * amount of the record dated 20, and a query for 5 falls back to currentWeightKg.
     */
    fun getWeightOnDate(dateInt: Int): Double {
        val earliestRecords = getWeightRecordsUpTo(dateInt)
        val earliestRecord = earliestRecords.firstOrNull()
        return if (earliestRecord != null) earliestRecord.getAmount() else currentWeightKg
    }

    /**
     * Filters the sorted copy from entityArray, so the result is newest first; a dateInt before
     * every record gives an empty array.
     */
    fun getWeightRecordsUpTo(dateInt: Int): Array<DailyEntry> {
        val filteredRecords = ArrayList<DailyEntry>()
        for (record in entityArray) {
            if (record.getDateInt() <= dateInt) {
                filteredRecords.add(record)
            }
        }
        return filteredRecords.toTypedArray()
    }

    fun getCurrentWeightDate(): Date = GeneralUtilsHolder.generalUtils.getDateForDateInt(currentWeightDateInt)

    /**
     * Worked example: goal 70 and start 80 gives −10 and LoseOnePoundAWeek; equal weights give
     * Steady.
     */
    fun getGoal(): RecommendedDailyIntake.RDIGoal {
        val diff = goalWeightKg - startWeightKg
        return if (diff < 0) {
            RecommendedDailyIntake.RDIGoal.LoseOnePoundAWeek
        } else if (diff > 0) {
            RecommendedDailyIntake.RDIGoal.GainOnePoundAWeek
        } else {
            RecommendedDailyIntake.RDIGoal.Steady
        }
    }

    /**
     * Computes the percent only while it is unset; later calls return the cached value until
     * clear() or updateGoalPercent.
     */
    fun getGoalPercent(): Double {
        if (goalPercent == UNSET_PERCENT) {
            updateGoalPercent()
        }
        return goalPercent
    }

    /**
     * Any value stored here, including one outside ±99999, is returned as is; storing
     * UNSET_PERCENT makes the next read recompute it.
     */
    fun setGoalPercent(goalPercent: Double) {
        this.goalPercent = goalPercent
    }

    /**
     * Both Weight values use weightMeasure for display, while the amounts stay in kilograms.
     */
    fun getCurrentWeight(): Weight {
        return Weight(weightMeasure, currentWeightKg)
    }

    fun getGoalWeight(): Weight {
        return Weight(weightMeasure, goalWeightKg)
    }

    companion object {
        /**
         * One shared empty array returned whenever weightRecords is null.
         */
        private val NO_RECORDS = arrayOf<DailyEntry>()
        val FULL_ACCOUNT_KEY = "full_account"
        val ACCOUNT_KEY = "account"
        @JvmField
        val CREATOR: Parcelable.Creator<Account> = object : Parcelable.Creator<Account> {
            override fun createFromParcel(source: Parcel): Account = Account(source)
            override fun newArray(size: Int): Array<Account?> = arrayOfNulls(size)
        }

        /**
         * Response expected from the server when the account has been deleted.
         */
        val STATUS_OK = "OK"
        /**
         * Both sentinels are compared with ==, so storing exactly Double.MAX_VALUE reads as unset.
         */
        private val UNSET_PERCENT = java.lang.Double.MAX_VALUE
        private val UNSET_WEIGHT = java.lang.Double.MAX_VALUE
        private val ONE_HUNDRED = 100.0
        /**
         * The clamping bounds used by updateGoalPercent for the percent, despite the names.
         */
        private val MAX_WEIGHT_KG = 99999.0
        private val MIN_WEIGHT_KG = -99999.0
        private val TAG = "Account"

        /**
         * Establishes an account on the server.
         */
        suspend fun establish(
            context: Context,
            weightMeasure: WeightMeasure,
            currentWeightKg: Double,
            goalWeightKg: Double,
            heightMeasure: OrdinalProvider,
            heightCm: Double,
            journal: String,
            dateInt: Int
        ): Any? {
            // Units are sent as ordinals, and weights and height as Double.toString text in
            // kilograms and centimetres.
            val weightMeasureHeader =
                arrayOf("weightMeasure", weightMeasure.fetchOrdinal().toString())
            val currentWeightKgHeader = arrayOf("currentWeightKg", currentWeightKg.toString())
            val goalWeightKgHeader = arrayOf("goalWeightKg", goalWeightKg.toString())
            val heightMeasureHeader =
                arrayOf("heightMeasure", heightMeasure.mOrdinal.toString())
            val heightCmHeader = arrayOf("heightCm", heightCm.toString())
            val headersNeeded = arrayOf(
                arrayOf("action", "establish"),
                weightMeasureHeader,
                currentWeightKgHeader,
                goalWeightKgHeader,
                heightMeasureHeader,
                heightCmHeader,
                arrayOf("journal", journal)
            )
            return BaseDomainObject.execute(
                context,
                StringResources.registration,
                headersNeeded,
                true,
                dateInt
            )
        }

        /**
         * Deletes the weight record of the given date.
         */
        suspend fun delete(context: Context, dateInt: Int): Any? {
            var deletionStatus: Any? = null
            // Unlike most calls here, this one switches to Dispatchers.IO itself and copies the
            // result out of the block.
            withContext(Dispatchers.IO) {
                deletionStatus = BaseDomainObject.execute(
                    context,
                    StringResources.registration,
                    arrayOf(
                        arrayOf("action", "delete"))
                    , true, dateInt)
            }
            return deletionStatus
        }

        /**
         * Deletes both stores and returns true whatever the deletes do.
         */
        fun clearCache(context: Context): Boolean {
            FileStoreManager(context, ACCOUNT_KEY, true, false, false).delete()
            FileStoreManager(context, FULL_ACCOUNT_KEY, true, false, false).delete()
            return true
        }

        suspend fun deleteImage(context: Context): Any? =
            BaseDomainObject.execute(context,
            StringResources.registration,
            arrayOf(
                arrayOf("action", "deleteImage")
            ))

        /**
         * Deletes the account permanently.
         */
        suspend fun deleteAccount(context: Context): Boolean {
            return try {
                // Returns true only when the reply equals "OK"; any other reply or any exception,
                // which is printed, gives false.
                val status = STATUS_OK
                val result = BaseDomainObject.execute(
                    context,
                    StringResources.registration,
                    arrayOf(
                        arrayOf("action", "deleteAccount")
                    ),
                    true)
                status == result
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        }

        /**
         * Always sends "fl"="2" and adds "showAll"="true" only when asked; populate fills the new
         * Account from the account resource.
         */
        suspend fun get(context: Context, showAll: Boolean = false): Account {
            val ret = Account()
            val headers = ArrayList<Array<String>>()
            headers.add(arrayOf("fl", "2"))
            if (showAll) {
                headers.add(arrayOf("showAll", "true"))
            }
            ret.populate(
                context,
                StringResources.account,
                headers.toTypedArray()
            )
            return ret
        }

        /**
         * Same "fl" header as get but sent to the market account resource and without showAll.
         */
        suspend fun getMarketAccount(context: Context): Account {
            val ret = Account()
            val headers = ArrayList<Array<String>>()
            headers.add(arrayOf("fl", "2"))
            ret.populate(
                context,
                StringResources.marketAccount,
                headers.toTypedArray()
            )
            return ret
        }

        /**
         * Sends no headers.
         */
        suspend fun getLinkedAccount(context: Context): Account {
            val ret = Account()
            ret.populate(context, StringResources.linkedAccount, emptyArray<Array<String>>())
            return ret
        }

        suspend fun getWithAll(context: Context): Account {
            return get(context, true)
        }

        /**
         * Sends only the goal with action "saveGoal" and runs on Dispatchers.IO like delete.
         */
        suspend fun updateGoal(context: Context, goalWeightKg: Double): Any? {
            var goalChangeResult: Any? = null
            withContext(Dispatchers.IO) {
                goalChangeResult = BaseDomainObject.execute(context,
                StringResources.registration,
                arrayOf(
                    arrayOf("action", "saveGoal"),
                    arrayOf("goalWeightKg", goalWeightKg.toString())
                )) }
            return goalChangeResult
        }

        suspend fun recordJournal(context: Context, notes: String): Any? =
            BaseDomainObject.execute(
            context,
            StringResources.registration,
            arrayOf(
                arrayOf("action", "recordJournal"),
                arrayOf("notes", notes)
            ))

        /**
         * Saves the current and goal weight together with a journal note and the reset flag.
         */
        suspend fun save(
            context: Context,
            currentWeightKg: Double,
            goalWeightKg: Double,
            journal: String,
            dateInt: Int,
            reset: Boolean = false
        ): Any? {
            // Boolean.toString is already lower case, so reset is sent as "true" or "false".
            return BaseDomainObject.execute(
                context,
                StringResources.registration,
                arrayOf(
                    arrayOf("action", "save"),
                    arrayOf("currentWeightKg", currentWeightKg.toString()),
                    arrayOf("goalWeightKg", goalWeightKg.toString()),
                    arrayOf("journal", journal),
                    arrayOf("reset", reset.toString().lowercase())
                ),
                true,
                dateInt
            )
        }

        suspend fun savePoints(
            context: Context,
            easyToUsePoint: Int,
            helpAchieveGoalPoint: Int,
            hasAllFeaturesPoint: Int,
            fastReliablePoint: Int,
            comments: String
        ): Any? {
            // Goes to the feedback resource with no "action" header, one pair for each score plus
            // the comment text.
            return BaseDomainObject.execute(
                context,
                StringResources.feedback,
                arrayOf(
                    arrayOf("easytousepoint", easyToUsePoint.toString()),
                    arrayOf("helpachievegoalpoint", helpAchieveGoalPoint.toString()),
                    arrayOf("hasallfeaturespoint", hasAllFeaturesPoint.toString()),
                    arrayOf("fastReliablePoint", fastReliablePoint.toString()),
                    arrayOf("comments", comments)
                )
            )
        }

        /**
         * Sends the image string unchanged under "image" with action "saveImage"; deleteImage
         * undoes it.
         */
        suspend fun saveImage(context: Context, image: String): Any? {
            return BaseDomainObject.execute(
                context,
                StringResources.registration,
                arrayOf(
                    arrayOf("action", "saveImage"),
                    arrayOf("image", image)
                )
            )
        }
    }
}
