/*
 * Holds server-supplied app configuration: the ad server choice, cache timeouts, rating-prompt
 * thresholds, image sizes and JPEG qualities, privacy and reminder waits, and a list of key/value
 * custom params. Values arrive as strings through the named DataField setters registered in
 * addFields. writeTo emits the same names, so a saved record reloads into the same fields. Callers
 * get the instance through the synchronized companion getSettings, which asks a shared
 * PushSettingsManager; the constructor is private. loadFromServer requests the resource for the
 * current locale, and the getters turn minute-based periods into milliseconds using the
 * companion's time constants.
 */
package com.selrobex.android.domain

import android.content.Context
import com.selrobex.android.AppSettings
import com.selrobex.android.R
import com.selrobex.android.data.BaseDataObject
import com.selrobex.android.data.BaseEntity
import com.selrobex.android.data.DataEntity
import com.selrobex.android.data.DataField
import com.selrobex.android.data.DataItem
import com.selrobex.android.data.DataRecord
import com.selrobex.android.persistence.SettingsLoaderBase
import com.selrobex.android.persistence.XmlSettingsLoader

/**
 * Overrides BaseDataObject hooks (reset, addFields, addItems, writeTo, createLoader,
 * loadFromServer, file and root names) rather than exposing its own load or save entry points.
 */
class PushSettings private constructor() : BaseDataObject() {

    companion object {
        /**
         * Each constant is built from the one declared before it, so their textual order matters:
         * msPerMinute = 1,000 × 60 = 60,000, msPerHour = 3,600,000 and msPerDay = 86,400,000.
         */
        private var SECONDS_MS: Long = 1000
        private var msPerMinute: Long = SECONDS_MS * 60
        private var msPerHour: Long = msPerMinute * 60
        private var msPerDay: Long = 24 * msPerHour

        fun getMsPerHour(): Long {
            return msPerHour
        }

        fun getMsPerMinute(): Long {
            return msPerMinute
        }

        @Synchronized
        fun getSettings(ctx: Context): PushSettings {
            return manager.load(ctx) as PushSettings
        }

        /**
         * One manager instance per process, shared by every getSettings call.
         */
        private val manager = PushSettingsManager()
    }

    enum class AdServerType {
        None,
        SelroBex,
        Quattro,
        AdSense,
        AdMob,
        AdWhirl;

        companion object {
            /**
             * valueOf matches the exact, case-sensitive constant name. An unknown or differently
             * cased value such as "admob" throws IllegalArgumentException, which escapes the
             * adServer field setter. writeTo stores adServer.toString(), the constant name, so a
             * saved value parses back.
             */
            fun parse(value: String): AdServerType {
                return valueOf(value)
            }
        }
    }

    /**
     * A single key/value pair read and written under the field names "key" and "value". Both start
     * null and reset returns them to null.
     */
    class CustomParam : BaseEntity() {
        private var key: String? = null
        private var value: String? = null

        protected override fun reset() {
            super.reset()
            key = null
            value = null
        }

        protected override fun addFields(map: HashMap<String, DataField>) {
            super.addFields(map)
            map["key"] = object : DataField {
                override fun setValue(value: String) {
                    setKey(value)
                }
            }
            map["value"] = object : DataField {
                override fun setValue(value: String) {
                    // The DataField's own setValue shadows the outer one, so the this@CustomParam
                    // qualifier is needed; without it the call would recurse into the anonymous
                    // object's setValue forever.
                    this@CustomParam.setValue(value)
                }
            }
        }

        /**
         * The names written here must match those registered in addFields, or a stored pair would
         * not load back.
         */
        override fun writeTo(writer: DataRecord) {
            super.writeTo(writer)
            writer.put("key", key)
            writer.put("value", value)
        }

        fun setKey(value: String?) {
            key = value
        }

        fun setValue(value: String?) {
            this.value = value
        }

    }

    private var logExceptions = false
    var logSaxParseFinishExceptions = false
    var isLoggingResponse = true
    private var bannerReloadTimeoutSec = 0
    private var adWhirlApplicationKey: String? = null

    /**
     * Defaults to None, and reset puts it back to None.
     */
    var adServer: AdServerType = AdServerType.None
    private var customParams = ArrayList<CustomParam>()

    /**
     * Built from the fixed 60-minute defaultPeriodUnits, not from any loaded field: 60 × 60,000 =
     * 3,600,000 ms.
     */
    fun getDefaultPeriodMs(): Long {
        return defaultPeriodUnits * msPerMinute
    }

    /**
     * reset sets the four chained periods to 0, unlike the 60 in their declarations. After it
     * runs, getRefreshFrequencyMs and getSyncIntervalMs return 0 unless a field setter later
     * supplies a value.
     */
    protected override fun reset() {
        super.reset()
        showAds = false
        adServer = AdServerType.None
        quickPickCacheTimeoutPeriod = 0
        // Each assignment copies the one before it, so all four fields end up equal to
        // quickPickCacheTimeoutPeriod, which is 0.
        languageCacheTimeoutPeriod = quickPickCacheTimeoutPeriod
        activityTypeCacheTimeoutPeriod = languageCacheTimeoutPeriod
        refreshFrequencyMins = activityTypeCacheTimeoutPeriod
        // A new list replaces the old one instead of clearing it, so a list a caller got earlier
        // from getCustomParams keeps its old entries and is no longer this object's list.
        customParams = ArrayList()
    }

    protected override fun getRootName(): String {
        return "pushSettings"
    }

    override fun isSyncEnabled(): Boolean {
        return false
    }

    override fun isDeletable(): Boolean {
        return false
    }

    fun setBannerReloadTimeoutSec(value: Int) {
        bannerReloadTimeoutSec = value
    }

    /**
     * Adds one CustomParamsItem built over this object after the base class's items.
     */
    protected override fun addItems(map: MutableCollection<DataItem>) {
        super.addItems(map)
        map.add(CustomParamsItem(this))
    }

    /**
     * Maps each stored field name to a setter that parses its string. Parsing failures are not
     * caught here, so one bad value throws out of setValue.
     */
    protected override fun addFields(map: HashMap<String, DataField>) {
        super.addFields(map)
        map["showAds"] = object : DataField {
            override fun setValue(value: String) {
                // toBoolean gives true only for "true" in any letter case; anything else, such as
                // "1" or "yes", becomes false.
                setShowAds(value.toBoolean())
            }
        }
        map["logExceptions"] = object : DataField {
            override fun setValue(value: String) {
                setLogExceptions(value.toBoolean())
            }
        }
        map["logSaxParseFinishExceptions"] = object : DataField {
            override fun setValue(value: String) {
                logSaxParseFinishExceptions = value.toBoolean()
            }
        }
        map["isLoggingResponse"] = object : DataField {
            override fun setValue(value: String) {
                isLoggingResponse = value.toBoolean()
            }
        }
        map["adServer"] = object : DataField {
            override fun setValue(value: String) {
                adServer = AdServerType.parse(value)
            }
        }
        map["refreshFrequencyMins"] = object : DataField {
            override fun setValue(value: String) {
                // toInt throws NumberFormatException for text that is not a whole Int, for example
                // "60.5", "" or a value past Int.MAX_VALUE; every Int field below follows the same
                // rule.
                refreshFrequencyMins = value.toInt()
            }
        }
        map["timeStamp"] = object : DataField {
            override fun setValue(value: String) {
                // timeStamp is parsed with toLong, so it accepts values beyond the Int range.
                timeStamp = value.toLong()
            }
        }
        map["activityTypeCacheTimeoutPeriod"] = object : DataField {
            override fun setValue(value: String) {
                activityTypeCacheTimeoutPeriod = value.toInt()
            }
        }
        map["languageCacheTimeoutPeriod"] = object : DataField {
            override fun setValue(value: String) {
                languageCacheTimeoutPeriod = value.toInt()
            }
        }
        map["quickPickCacheTimeoutPeriod"] = object : DataField {
            override fun setValue(value: String) {
                quickPickCacheTimeoutPeriod = value.toInt()
            }
        }
        map["adWhirlApplicationKey"] = object : DataField {
            override fun setValue(value: String) {
                adWhirlApplicationKey = value
            }
        }
        // The stored name ("recipeJournalEntry...") differs from the property name; writeTo uses
        // the same stored name, so the two must be changed together.
        map["recipeJournalEntryUserStatCacheTimeoutPeriod"] = object : DataField {
            override fun setValue(value: String) {
                recipeEntryUserStatCacheTimeoutPeriod = value.toInt()
            }
        }
        map["recipeCacheTimeoutPeriod"] = object : DataField {
            override fun setValue(value: String) {
                setRecipeCacheTimeoutPeriod(value.toInt())
            }
        }
        map["bannerReloadTimeoutSec"] = object : DataField {
            override fun setValue(value: String) {
                setBannerReloadTimeoutSec(value.toInt())
            }
        }
        // The stored name spells "TimeOut" with a capital O, matching writeTo rather than the
        // property name.
        map["marketListCacheTimeOutPeriod"] = object : DataField {
            override fun setValue(value: String) {
                marketListCacheTimeoutPeriod = value.toInt()
            }
        }
        map["ratingMinInitialDelayDays"] = object : DataField {
            override fun setValue(value: String) {
                ratingMinInitialDelayDays = value.toInt()
            }
        }
        map["ratingMaxDisplayCount"] = object : DataField {
            override fun setValue(value: String) {
                ratingMaxDisplayCount = value.toInt()
            }
        }
        map["ratingRepeatDelayDurationDays"] = object : DataField {
            override fun setValue(value: String) {
                ratingRepeatDelayDurationDays = value.toInt()
            }
        }
        map["ratingMinLaunchCount"] = object : DataField {
            override fun setValue(value: String) {
                ratingMinLaunchCount = value.toInt()
            }
        }
        map["ratingEnabled"] = object : DataField {
            override fun setValue(value: String) {
                ratingEnabled = value.toBoolean()
            }
        }
        map["ratingMinWeightHistoryDays"] = object : DataField {
            override fun setValue(value: String) {
                ratingMinWeightHistoryDays = value.toInt()
            }
        }
        map["ratingMinFoodsInLastTwoDays"] = object : DataField {
            override fun setValue(value: String) {
                ratingMinFoodsInLastTwoDays = value.toInt()
            }
        }
        map["imageScanPixelWidth"] = object : DataField {
            override fun setValue(value: String) {
                imageScanPixelWidth = value.toInt()
            }
        }
        map["imageScanJpgQualityPercentage"] = object : DataField {
            override fun setValue(value: String) {
                imageScanJpgQualityPercentage = value.toInt()
            }
        }
        map["imageOriginalUploadPixelWidth"] = object : DataField {
            override fun setValue(value: String) {
                imageOriginalUploadPixelWidth = value.toInt()
            }
        }
        map["imageOriginalUploadJpgQualityPercentage"] = object : DataField {
            override fun setValue(value: String) {
                imageOriginalUploadJpgQualityPercentage = value.toInt()
            }
        }
        map["privacyTriggerCount"] = object : DataField {
            override fun setValue(value: String) {
                setPrivacyTriggerCount(value.toInt())
            }
        }
        map["privacyTriggerWaitDays"] = object : DataField {
            override fun setValue(value: String) {
                setPrivacyTriggerWaitDays(value.toInt())
            }
        }
        map["reminderPromotionWaitDays"] = object : DataField {
            override fun setValue(value: String) {
                setReminderPromotionWaitDays(value.toInt())
            }
        }
        map["widgetDataRefreshFrequencyMins"] = object : DataField {
            override fun setValue(value: String) {
                widgetDataRefreshFrequencyMins = value.toInt()
            }
        }
    }

    fun setLogExceptions(value: Boolean) {
        logExceptions = value
    }

    fun setPrivacyTriggerCount(value: Int) {
        privacyTriggerCount = value
    }

    /**
     * Every value is written as a string under the name addFields reads: booleans as "true" or
     * "false", the ad server as its enum name and numbers in decimal.
     */
    override fun writeTo(writer: DataRecord) {
        super.writeTo(writer)
        writer.put("showAds", showAds.toString())
        writer.put("logExceptions", logExceptions.toString())
        writer.put("logSaxParseFinishExceptions", logSaxParseFinishExceptions.toString())
        writer.put("isLoggingResponse", isLoggingResponse.toString())
        writer.put("adServer", adServer.toString())
        writer.put("refreshFrequencyMins", refreshFrequencyMins.toString())
        writer.put("timeStamp", timeStamp.toString())
        writer.put("activityTypeCacheTimeoutPeriod", activityTypeCacheTimeoutPeriod.toString())
        writer.put("languageCacheTimeoutPeriod", languageCacheTimeoutPeriod.toString())
        writer.put("quickPickCacheTimeoutPeriod", quickPickCacheTimeoutPeriod.toString())
        // Written as the raw field, which stays null if it was never loaded.
        writer.put("adWhirlApplicationKey", adWhirlApplicationKey)
        writer.put("recipeJournalEntryUserStatCacheTimeoutPeriod", recipeEntryUserStatCacheTimeoutPeriod.toString())
        writer.put("recipeCacheTimeoutPeriod", recipeCacheTimeoutPeriod.toString())
        writer.put("marketListCacheTimeOutPeriod", marketListCacheTimeoutPeriod.toString())
        writer.put("ratingMinInitialDelayDays", ratingMinInitialDelayDays.toString())
        writer.put("ratingMaxDisplayCount", ratingMaxDisplayCount.toString())
        writer.put("ratingRepeatDelayDurationDays", ratingRepeatDelayDurationDays.toString())
        writer.put("ratingMinLaunchCount", ratingMinLaunchCount.toString())
        writer.put("ratingEnabled", ratingEnabled.toString())
        writer.put("ratingMinWeightHistoryDays", ratingMinWeightHistoryDays.toString())
        writer.put("ratingMinFoodsInLastTwoDays", ratingMinFoodsInLastTwoDays.toString())
        writer.put("imageScanPixelWidth", imageScanPixelWidth.toString())
        writer.put("imageScanJpgQualityPercentage", imageScanJpgQualityPercentage.toString())
        writer.put("imageOriginalUploadPixelWidth", imageOriginalUploadPixelWidth.toString())
        writer.put("imageOriginalUploadJpgQualityPercentage", imageOriginalUploadJpgQualityPercentage.toString())
        writer.put("privacyTriggerCount", privacyTriggerCount.toString())
        writer.put("privacyTriggerWaitDays", privacyTriggerWaitDays.toString())
        writer.put("reminderPromotionWaitDays", reminderPromotionWaitDays.toString())
        writer.put("widgetDataRefreshFrequencyMins", widgetDataRefreshFrequencyMins.toString())
    }

    /**
     * The sync interval tracks the refresh frequency. The default 60 minutes gives 3,600,000 ms;
     * after reset it is 0.
     */
    override fun getSyncIntervalMs(ctx: Context): Long {
        return getRefreshFrequencyMs()
    }

    fun setPrivacyTriggerWaitDays(value: Int) {
        privacyTriggerWaitDays = value
    }

    /**
     * The XML loader reads the file named by getFileName, using the settings mode and root tag
     * supplied by the base class.
     */
    override fun createLoader(ctx: Context): SettingsLoaderBase {
        val loader = XmlSettingsLoader(ctx, getFileName(ctx), true, getSettingsMode(), getRootTag())
        return loader
    }

    fun setRecipeCacheTimeoutPeriod(value: Int) {
        recipeCacheTimeoutPeriod = value
    }

    fun setShowAds(value: Boolean) {
        showAds = value
    }

    /**
     * The same file name is returned for every context.
     */
    protected override fun getFileName(ctx: Context): String {
        return "fs_settings.xml"
    }

    fun setReminderPromotionWaitDays(value: Int) {
        reminderPromotionWaitDays = value
    }

    /**
     * The timeout period in minutes for activity type caching.
     */
    private var activityTypeCacheTimeoutPeriod: Int = 60

    /**
     * The refresh frequency in minutes.
     */
    private var refreshFrequencyMins: Int = 60

    /**
     * The timeout period in minutes for language caching.
     */
    private var languageCacheTimeoutPeriod: Int = 60

    /**
     * The timeout period in minutes for quick pick caching.
     */
    private var quickPickCacheTimeoutPeriod: Int = 60

    /**
     * Declared defaults, used when no stored field overrides them. Names ending in Days count
     * days, and the cache periods count minutes.
     */
    private var recipeEntryUserStatCacheTimeoutPeriod: Int = 60
    private var recipeCacheTimeoutPeriod: Int = 60
    private var marketListCacheTimeoutPeriod: Int = 60
    private var ratingMinInitialDelayDays: Int = 3
    private var ratingEnabled: Boolean = false
    private var ratingMaxDisplayCount: Int = 2
    private var ratingRepeatDelayDurationDays: Int = 14
    private var ratingMinLaunchCount: Int = 5
    private var ratingMinWeightHistoryDays: Int = 14
    private var ratingMinFoodsInLastTwoDays: Int = 5
    private var privacyTriggerCount: Int = 3
    private var privacyTriggerWaitDays: Int = 180
    private var reminderPromotionWaitDays: Int = 90
    /**
     * widgetDataRefreshFrequencyMins is in minutes and has no milliseconds getter, unlike
     * refreshFrequencyMins.
     */
    private var widgetDataRefreshFrequencyMins: Int = 5

    /**
     * A val, so no field setter or reset can change it.
     */
    private val defaultPeriodUnits: Int = 60 // minutes
    private var imageScanPixelWidth: Int = 224
    private var imageScanJpgQualityPercentage: Int = 80
    private var imageOriginalUploadPixelWidth: Int = 1080
    private var imageOriginalUploadJpgQualityPercentage: Int = 80

    /**
     * Defaults to false, and reset sets it false again. It is loaded and saved under "showAds" but
     * has no getter here.
     */
    private var showAds: Boolean = false  // Controls whether ads should be displayed.

    /**
     * Int × Long widens to Long, so a large minute count cannot overflow Int: for example, the
     * default 60 gives 3,600,000 ms.
     */
    fun getActivityTypeCacheTimeoutMs(): Long {
        return activityTypeCacheTimeoutPeriod * msPerMinute
    }

    fun getImageOriginalUploadJpgQualityPercentage(): Int {
        return imageOriginalUploadJpgQualityPercentage
    }

    fun getImageOriginalUploadPixelWidth(): Int {
        return imageOriginalUploadPixelWidth
    }

    fun getImageScanJpgQualityPercentage(): Int {
        return imageScanJpgQualityPercentage
    }

    fun getImageScanPixelWidth(): Int {
        return imageScanPixelWidth
    }

    /**
     * Copies the current params into a new array typed as DataEntity; later additions to the list
     * do not appear in it.
     */
    fun getCustomParamsArray(): Array<DataEntity> {
        return customParams.toTypedArray<DataEntity>()
    }

    /**
     * Returns the live list, so a caller's changes alter this object's params directly.
     */
    fun getCustomParams(): ArrayList<CustomParam> {
        return customParams
    }

    fun getPrivacyTriggerCount(): Int {
        return privacyTriggerCount
    }

    fun getPrivacyTriggerWaitDays(): Int {
        return privacyTriggerWaitDays
    }

    /**
     * Minutes to milliseconds, the same way as getActivityTypeCacheTimeoutMs.
     */
    fun getQuickPickCacheTimeoutMs(): Long {
        return quickPickCacheTimeoutPeriod * msPerMinute
    }

    fun isRatingEnabled(): Boolean {
        return ratingEnabled
    }

    fun getRatingMaxDisplayCount(): Int {
        return ratingMaxDisplayCount
    }

    fun getRatingMinFoodsInLastTwoDays(): Int {
        return ratingMinFoodsInLastTwoDays
    }

    fun getRatingMinInitialDelayDays(): Int {
        return ratingMinInitialDelayDays
    }

    fun getRatingMinLaunchCount(): Int {
        return ratingMinLaunchCount
    }

    fun getRatingMinWeightHistoryDays(): Int {
        return ratingMinWeightHistoryDays
    }

    fun getRatingRepeatDelayDurationDays(): Int {
        return ratingRepeatDelayDurationDays
    }

    /**
     * Converts the recipe cache period from minutes to milliseconds; the default 60 gives
     * 3,600,000 ms.
     */
    fun getRecipeCacheTimeoutMs(): Long {
        return recipeCacheTimeoutPeriod * msPerMinute
    }

    /**
     * Returns the raw minute count, not milliseconds, unlike the other cache getters.
     */
    fun getRecipeEntryUserStatCacheTimeoutPeriod(): Int {
        return recipeEntryUserStatCacheTimeoutPeriod
    }

    /**
     * The refresh frequency in milliseconds; getSyncIntervalMs returns this value.
     */
    fun getRefreshFrequencyMs(): Long {
        return refreshFrequencyMins * msPerMinute
    }

    fun getReminderPromotionWaitDays(): Int {
        return reminderPromotionWaitDays
    }

    fun getWidgetDataRefreshFrequencyMins(): Int {
        return widgetDataRefreshFrequencyMins
    }

    /**
     * Builds a single query argument from the user's locale and asks the base class to fetch the
     * push settings resource.
     */
    protected override fun loadFromServer(ctx: Context) {
        val language = AppSettings.getLanguage(ctx)
        // With no language set, the locale code falls back to "en"; otherwise the language
        // supplies its own locale code for this context.
        val localeString = if (language == null) "en" else language.getLocaleCode(ctx)

        // The arguments are name/value pairs; here there is only one, "resourcelang" paired with
        // the locale, such as ["resourcelang", "en"].
        val args: Array<Array<String>> = arrayOf(arrayOf("resourcelang", localeString))

        // Only an explicit false result resets timeStamp to 0; on success the timestamp is left as
        // the fetch set it.
        if (fetchResource(
                ctx,
                R.string.pushSettingsPath,
                args
            ) == false
        ) timeStamp = 0
    }

}
