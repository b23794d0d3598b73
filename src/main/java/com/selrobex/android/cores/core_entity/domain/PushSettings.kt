/*
 * Holds app-wide settings delivered from a server: ad, logging, cache period, rating prompt,
 * privacy, image and widget values, plus a list of free key/value pairs. The init block puts
 * defaults in place, and fetchRemoteData then calls populate with a localized path. Incoming
 * element names are routed to setters through the map built in addValueSetters, and each "pair"
 * child becomes a KeyValueEntry. Every name that writeProperties emits has a matching setter in
 * that map, and the store is the file fs_settings.xml. Periods kept in minutes are turned into
 * milliseconds with the companion multipliers, and the refresh period doubles as the cache
 * timeout.
 */
package com.selrobex.android.cores.core_entity.domain

import android.content.Context
import com.selrobex.android.cores.core_common_utils.abstract_entity.EntityCounts
import com.selrobex.android.domain.DefaultLanguage
import com.selrobex.android.domain.LocaleConfiguration
import com.selrobex.android.R.string as StringResources

/**
 * The constructor is private, so the only instance-creating path is the companion facade's
 * createInstance. Callers reach the object through getPushSettings.
 */
class PushSettings private constructor() : AbstractAsyncDomainObject(), EntityCounts {

    /**
     * These four flags are not touched in init, so their field initializers are the defaults.
     * Everything starts false except loggingResponse, which starts true until the server or the
     * store sets it.
     */
    private var showAds = false
    private var logExceptions = false
    private var logSaxParseFinishExceptions = false
    private var loggingResponse = true
    /**
     * Public and mutable. It is parsed by enum name in addValueSetters, written back with
     * toString, and reset to None by clear.
     */
    var adServer: AdServerType = AdServerType.None
    /**
     * These periods are held in minutes. The matching *Millis getters multiply them by
     * millisPerMinute (60,000), so 60 becomes 3,600,000 ms.
     */
    private var refreshFrequencyMins = 0
    private var activityTypeCacheTimeoutPeriod = 0
    private var languageCacheTimeoutPeriod = 0
    private var quickPickCacheTimeoutPeriod = 0
    private var recipeEntryUserStatCacheTimeoutPeriod = 0
    private var recipeCacheTimeoutPeriod = 0
    /**
     * This is a Long, unlike the other periods, so its setter in addValueSetters parses with
     * toLong rather than toInt.
     */
    private var foodGroupCacheTimeoutPeriod = 0L
    private var bannerReloadTimeoutSec = 0
    private var marketListCacheTimeoutPeriod = 0

    private var ratingMinInitialDelayDays = 0

    private var ratingMaxDisplayCount = 0
    private var ratingRepeatDelayDurationDays = 0
    private var ratingMinLaunchCount = 0
    private var ratingMinWeightHistoryDays = 0
    private var ratingMinFoodsInLastTwoDays = 0
    private var imageScanPixelWidth = 0
    private var imageScanJpgQualityPercentage = 0
    private var imageOriginalUploadPixelWidth = 0
    private var imageOriginalUploadJpgQualityPercentage = 0
    private var privacyTriggerCount = 0
    private var privacyTriggerWaitDays = 0
    private var reminderPromotionWaitDays = 0
    private var widgetDataRefreshFrequencyMins = 0
    /**
     * Fixed at 60 in init and never parsed or written, so getDefaultTimeoutMillis always returns
     * 3,600,000.
     */
    private val defaultTimeoutMins: Int

    /**
     * Nullable with no default. writeProperties emits it only when it is non-null.
     */
    private var adWhirlApplicationKey: String? = null

    private var ratingEnabled = false

    /**
     * Filled one entry at a time by the "pair" element mapping. Only clear can replace the list,
     * and it does so with a fresh empty one.
     */
    var pairs: ArrayList<KeyValueEntry> = ArrayList()
        private set

    /**
     * Defaults used until populate or the stored file overrides them. For example, refresh and
     * most caches start at 60 minutes, the food group cache at 10080 minutes, and the rating
     * prompt starts disabled with a 3-day initial delay and at most 2 displays.
     */
    init {
        setRefreshFrequencyMins(60)
        setActivityTypeCacheTimeoutPeriod(60)
        setLanguageCacheTimeoutPeriod(60)
        setQuickPickCacheTimeoutPeriod(60)
        setRecipeEntryUserStatCacheTimeoutPeriod(60)
        setRecipeCacheTimeoutPeriod(60)
        setFoodGroupCacheTimeoutPeriod(10080L)
        setMarketListCacheTimeoutPeriod(60)
        setRatingMinInitialDelayDays(3)
        setRatingEnabled(false)
        setRatingMaxDisplayCount(2)
        setRatingRepeatDelayDurationDays(14)
        setRatingMinLaunchCount(5)
        setRatingMinWeightHistoryDays(14)
        setRatingMinFoodsInLastTwoDays(5)
        setPrivacyTriggerCount(3)
        setPrivacyTriggerWaitDays(180)
        setReminderPromotionWaitDays(90)
        setWidgetDataRefreshFrequencyMins(5)
        defaultTimeoutMins = 60
        setImageScanPixelWidth(224)
        setImageScanJpgQualityPercentage(80)
        setImageOriginalUploadPixelWidth(1080)
        setImageOriginalUploadJpgQualityPercentage(80)
    }

    /**
     * These four overrides tune the base class's request and populate behaviour. No energy-unit or
     * generic language parameters are requested, and the language is instead passed explicitly as
     * resourcelang in fetchRemoteData. There is one populate attempt, and errors are not rethrown.
     */
    override fun includeEnergyUnitParam() = false

    override fun includeLangParams() = false

    override fun populateTryCount() = 1

    override fun rethrowExceptionOnPopulateError() = false

    /**
     * An Int period times the Long multiplier gives a Long product, so large minute counts do not
     * overflow Int here. For example, 60 becomes 3,600,000.
     */
    fun getActivityTypeCacheTimeoutMillis(): Long = getActivityTypeCacheTimeoutPeriod() * millisPerMinute

    fun getLogSaxParseFinishExceptions(): Boolean = logSaxParseFinishExceptions

    fun getPrivacyTriggerCount() = privacyTriggerCount

    fun getPrivacyTriggerWaitDays() = privacyTriggerWaitDays

    fun getQuickPickCacheTimeoutPeriod() = quickPickCacheTimeoutPeriod

    /**
     * Same conversion as the other millis getters. The default of 60 minutes yields 3,600,000 ms,
     * and 0 (after clear) yields 0.
     */
    fun getQuickPickCacheTimeoutMillis(): Long = getQuickPickCacheTimeoutPeriod() * millisPerMinute

    fun isRatingEnabled() = ratingEnabled

    fun getRatingMaxDisplayCount() = ratingMaxDisplayCount

    fun getRatingMinFoodsInLastTwoDays() = ratingMinFoodsInLastTwoDays

    fun getRatingMinInitialDelayDays() = ratingMinInitialDelayDays

    fun getRatingMinLaunchCount() = ratingMinLaunchCount

    fun getRatingMinWeightHistoryDays() = ratingMinWeightHistoryDays

    fun getRatingRepeatDelayDurationDays() = ratingRepeatDelayDurationDays

    fun getRecipeCacheTimeoutPeriod() = recipeCacheTimeoutPeriod

    fun getRecipeCacheTimeoutMillis(): Long = getRecipeCacheTimeoutPeriod() * millisPerMinute

    fun getRecipeEntryUserStatCacheTimeoutPeriod() = recipeEntryUserStatCacheTimeoutPeriod

    fun getRefreshFrequencyMins() = refreshFrequencyMins

    /**
     * Also the value returned by getCacheTimeoutPeriod, so this setting decides how long a fetched
     * copy is treated as fresh.
     */
    fun getRefreshFrequencyMillis(): Long = getRefreshFrequencyMins() * millisPerMinute

    fun getWidgetDataRefreshFrequencyMins() = widgetDataRefreshFrequencyMins

    fun getDefaultTimeoutMillis(): Long = defaultTimeoutMins * millisPerMinute

    fun isLogExceptions() = logExceptions

    fun isLoggingResponse() = loggingResponse

    fun isShowAds() = showAds

    fun getActivityTypeCacheTimeoutPeriod() = activityTypeCacheTimeoutPeriod

    fun getAdWhirlApplicationKey() = adWhirlApplicationKey

    fun getReminderPromotionWaitDays(): Int = reminderPromotionWaitDays

    fun getImageOriginalUploadPixelWidth(): Int = imageOriginalUploadPixelWidth

    fun getFoodGroupCacheTimeoutPeriod() = foodGroupCacheTimeoutPeriod

    /**
     * With the default of 10080 minutes this returns 10080 × 60,000 = 604,800,000 ms.
     */
    fun getFoodGroupCacheTimeoutMillis(): Long = getFoodGroupCacheTimeoutPeriod() * millisPerMinute

    fun getImageScanJpgQualityPercentage() = imageScanJpgQualityPercentage

    fun getImageScanPixelWidth() = imageScanPixelWidth

    fun getLanguageCacheTimeoutPeriod() = languageCacheTimeoutPeriod

    fun getMarketListCacheTimeoutPeriod() = marketListCacheTimeoutPeriod

    /**
     * Copies the current list references into a new array. Later additions to pairs do not appear
     * in an array already returned.
     */
    fun getPairsArray(): Array<XmlElement> = pairs.toTypedArray<XmlElement>()

    fun getImageOriginalUploadJpgQualityPercentage(): Int = imageOriginalUploadJpgQualityPercentage

    // The settings as the app's entity counts: the activity type cache period, the SAX logging
    // flag, the reminder promotion wait, the upload width, the food group cache period and the
    // upload quality, in the order EntityCounts declares them.
    override fun getAccountId(): Long = getActivityTypeCacheTimeoutMillis()
    override fun isEnabled(): Boolean = getLogSaxParseFinishExceptions()
    override fun getFirstCount(): Int = getReminderPromotionWaitDays()
    override fun getSecondCount(): Int = getImageOriginalUploadPixelWidth()
    /**
     * With the defaults, getTimestamp returns 604,800,000 and getAccountId returns 3,600,000.
     */
    override fun getTimestamp(): Long = getFoodGroupCacheTimeoutMillis()
    override fun getThirdCount(): Int = getImageOriginalUploadJpgQualityPercentage()

    /**
     * The base state is cleared first, then this class resets only the ad flag, the ad server,
     * four minute periods and the pair list. Every other setting keeps its current value.
     */
    override fun clear() {
        super.clear()

        setShowAds(false)
        adServer = AdServerType.None
        setQuickPickCacheTimeoutPeriod(0)
        // Each setter reads the value just set, so the 0 written to the quick-pick period
        // propagates to language, activity type and refresh. The refresh period becomes 0, so
        // getCacheTimeoutPeriod returns 0 after a clear.
        setLanguageCacheTimeoutPeriod(getQuickPickCacheTimeoutPeriod())
        setActivityTypeCacheTimeoutPeriod(getLanguageCacheTimeoutPeriod())
        setRefreshFrequencyMins(getActivityTypeCacheTimeoutPeriod())

        // A new list rather than clearing the old one. Any array or list a caller took earlier
        // keeps its old entries.
        pairs = ArrayList()
    }

    /**
     * Registers how "pair" children are created while reading and found while writing, alongside
     * whatever the base class maps.
     */
    override fun addChildElementMapping(map: MutableCollection<ElementMapping>) {
        super.addChildElementMapping(map)
        map.add(object : ElementMapping {
            override fun getElementName() = "pair"

            // Each "pair" element met during parsing yields a new empty entry that is appended to
            // pairs before its own values are parsed. The list therefore follows document order,
            // and duplicate pairs are all kept.
            override fun getElement(): XmlElement {
                val pair = KeyValueEntry()
                pairs.add(pair)
                return pair
            }

            // Left empty because getElement has already appended the entry to pairs.
            override fun setElement(result: XmlElement) {}

            // Writing uses a snapshot of the current pairs as the children of the "pair" element.
            override fun findChildren(container: XmlElement): Array<XmlElement> {
                return getPairsArray()
            }
        })
    }

    /**
     * Maps each element or property name to a setter that parses its text. A name missing from
     * this map has no setter here, and the same keys are written by writeProperties.
     */
    override fun addValueSetters(map: HashMap<String, StringValueSetter>) {
        super.addValueSetters(map)

        // Kotlin's String.toBoolean returns true only for "true" in any letter case. Any other
        // text, including "1" or "yes", sets the flag to false.
        map["showAds"] = object : StringValueSetter {
            override fun onValue(value: String) {
                setShowAds(value.toBoolean())
            }
        }
        map["logExceptions"] = object : StringValueSetter {
            override fun onValue(value: String) {
                setLogExceptions(value.toBoolean())
            }
        }
        map["logSaxParseFinishExceptions"] = object : StringValueSetter {
            override fun onValue(value: String) {
                setLogSaxParseFinishExceptions(value.toBoolean())
            }
        }
        map["isLoggingResponse"] = object : StringValueSetter {
            override fun onValue(value: String) {
                setLoggingResponse(value.toBoolean())
            }
        }
        // Parsed by exact, case-sensitive enum name through fromValue. It matches the
        // adServer.toString() form that writeProperties writes.
        map["adServer"] = object : StringValueSetter {
            override fun onValue(value: String) {
                adServer = AdServerType.fromValue(value)
            }
        }
        // toInt throws NumberFormatException for non-numeric or out-of-range text such as "60.5".
        map["refreshFrequencyMins"] = object : StringValueSetter {
            override fun onValue(value: String) {
                setRefreshFrequencyMins(value.toInt())
            }
        }
        // Writes the inherited time stamp directly. A stored copy therefore keeps the time stamp
        // it had when it was saved.
        map["timeStamp"] = object : StringValueSetter {
            override fun onValue(value: String) {
                timeStamp = value.toLong()
            }
        }
        map["activityTypeCacheTimeoutPeriod"] = object : StringValueSetter {
            override fun onValue(value: String) {
                setActivityTypeCacheTimeoutPeriod(value.toInt())
            }
        }
        map["languageCacheTimeoutPeriod"] = object : StringValueSetter {
            override fun onValue(value: String) {
                setLanguageCacheTimeoutPeriod(value.toInt())
            }
        }
        map["quickPickCacheTimeoutPeriod"] = object : StringValueSetter {
            override fun onValue(value: String) {
                setQuickPickCacheTimeoutPeriod(value.toInt())
            }
        }
        map["adWhirlApplicationKey"] = object : StringValueSetter {
            override fun onValue(value: String) {
                setAdWhirlApplicationKey(value)
            }
        }
        // The key is recipeJournalEntryUserStatCacheTimeoutPeriod while the setter is named
        // without Journal. writeProperties uses the same key, so the two must be renamed together.
        map["recipeJournalEntryUserStatCacheTimeoutPeriod"] =
            object : StringValueSetter {
                override fun onValue(value: String) {
                    setRecipeEntryUserStatCacheTimeoutPeriod(value.toInt())
                }
            }
        map["recipeCacheTimeoutPeriod"] = object : StringValueSetter {
            override fun onValue(value: String) {
                setRecipeCacheTimeoutPeriod(value.toInt())
            }
        }
        // The period is parsed with toLong, so the value may exceed Int range.
        map["foodGroupCacheTimeoutPeriod"] = object : StringValueSetter {
            override fun onValue(value: String) {
                setFoodGroupCacheTimeoutPeriod(value.toLong())
            }
        }
        map["bannerReloadTimeoutSec"] = object : StringValueSetter {
            override fun onValue(value: String) {
                setBannerReloadTimeoutSec(value.toInt())
            }
        }
        // The key is spelled with a capital O in TimeOut. writeProperties uses the same spelling,
        // and a change to one must be matched in the other.
        map["marketListCacheTimeOutPeriod"] = object : StringValueSetter {
            override fun onValue(value: String) {
                setMarketListCacheTimeoutPeriod(value.toInt())
            }
        }
        map["ratingMinInitialDelayDays"] = object : StringValueSetter {
            override fun onValue(value: String) {
                setRatingMinInitialDelayDays(value.toInt())
            }
        }
        map["ratingMaxDisplayCount"] = object : StringValueSetter {
            override fun onValue(value: String) {
                setRatingMaxDisplayCount(value.toInt())
            }
        }
        map["ratingRepeatDelayDurationDays"] = object : StringValueSetter {
            override fun onValue(value: String) {
                setRatingRepeatDelayDurationDays(value.toInt())
            }
        }
        map["ratingMinLaunchCount"] = object : StringValueSetter {
            override fun onValue(value: String) {
                setRatingMinLaunchCount(value.toInt())
            }
        }
        map["ratingEnabled"] = object : StringValueSetter {
            override fun onValue(value: String) {
                setRatingEnabled(value.toBoolean())
            }
        }
        map["ratingMinWeightHistoryDays"] = object : StringValueSetter {
            override fun onValue(value: String) {
                setRatingMinWeightHistoryDays(value.toInt())
            }
        }
        map["ratingMinFoodsInLastTwoDays"] = object : StringValueSetter {
            override fun onValue(value: String) {
                setRatingMinFoodsInLastTwoDays(value.toInt())
            }
        }
        map["imageScanPixelWidth"] = object : StringValueSetter {
            override fun onValue(value: String) {
                setImageScanPixelWidth(value.toInt())
            }
        }
        map["imageScanJpgQualityPercentage"] = object : StringValueSetter {
            override fun onValue(value: String) {
                setImageScanJpgQualityPercentage(value.toInt())
            }
        }
        map["imageOriginalUploadPixelWidth"] = object : StringValueSetter {
            override fun onValue(value: String) {
                setImageOriginalUploadPixelWidth(value.toInt())
            }
        }
        map["imageOriginalUploadJpgQualityPercentage"] = object : StringValueSetter {
            override fun onValue(value: String) {
                setImageOriginalUploadJpgQualityPercentage(value.toInt())
            }
        }
        map["privacyTriggerCount"] = object : StringValueSetter {
            override fun onValue(value: String) {
                setPrivacyTriggerCount(value.toInt())
            }
        }
        map["privacyTriggerWaitDays"] = object : StringValueSetter {
            override fun onValue(value: String) {
                setPrivacyTriggerWaitDays(value.toInt())
            }
        }
        map["reminderPromotionWaitDays"] = object : StringValueSetter {
            override fun onValue(value: String) {
                setReminderPromotionWaitDays(value.toInt())
            }
        }
        map["widgetDataRefreshFrequencyMins"] = object : StringValueSetter {
            override fun onValue(value: String) {
                setWidgetDataRefreshFrequencyMins(value.toInt())
            }
        }
    }

    /**
     * Picks a language and asks populate to fill this object from the string resource path, with a
     * single resourcelang request parameter.
     */
    protected override suspend fun fetchRemoteData(context: Context) {
        val resLang =
            LocaleConfiguration.getInstance(context)
                ?.languageId

        // If LocaleConfiguration yields no instance or no language id, the safe call gives null
        // and DefaultLanguage is used. The parameter is always present.
        val langToUse = resLang ?: DefaultLanguage.defaultLanguage
        // populate's Boolean result is kept only to decide whether the time stamp is reset below.
        val success =
            populate(
                context,
                StringResources.pushSettingsPath,
                arrayOf(
                    arrayOf("resourcelang", langToUse.toString()),
                ),
            )

        // A failed fetch resets the time stamp so the settings count as stale.
        if (success.not()) timeStamp = 0L
    }

    /**
     * The cache timeout follows the refresh setting. The default of 60 minutes gives 3,600,000 ms.
     */
    override suspend fun getCacheTimeoutPeriod(context: Context): Long = getRefreshFrequencyMillis()

    override fun getRootName() = "pushSettings"

    /**
     * Builds a file-based store on every call, using the fixed store name and the base class's
     * reliable-storage and load-logging choices.
     */
    override suspend fun getStoreManager(context: Context) =
        FileStoreManager(
            context,
            getStoreName(context),
            true,
            useReliableStorage(),
            isLoadingFileLoggingEnabled(),
        )

    /**
     * A fixed file name that does not depend on the language, so one stored copy is shared across
     * locales.
     */
    override suspend fun getStoreName(context: Context) = "fs_settings.xml"

    /**
     * Emits each setting as text under the same names that addValueSetters reads, after the base
     * class's properties. Changing a name here without changing it there breaks reading a stored
     * copy.
     */
    override fun writeProperties(writer: PropertyWriter) {
        super.writeProperties(writer)

        writer.writeProperty("showAds", isShowAds().toString())
        writer.writeProperty("logExceptions", isLogExceptions().toString())
        writer.writeProperty("logSaxParseFinishExceptions", getLogSaxParseFinishExceptions().toString())
        writer.writeProperty("isLoggingResponse", isLoggingResponse().toString())
        writer.writeProperty("adServer", adServer.toString())
        writer.writeProperty("refreshFrequencyMins", getRefreshFrequencyMins().toString())
        // The time stamp is saved with the settings, so the cache age survives a reload from the
        // file.
        writer.writeProperty("timeStamp", timeStamp.toString())
        writer.writeProperty("activityTypeCacheTimeoutPeriod", getActivityTypeCacheTimeoutPeriod().toString())
        writer.writeProperty("languageCacheTimeoutPeriod", getLanguageCacheTimeoutPeriod().toString())
        writer.writeProperty("quickPickCacheTimeoutPeriod", getQuickPickCacheTimeoutPeriod().toString())
        // Omitted while the key is null. A reload then leaves the field at its null default.
        getAdWhirlApplicationKey()?.let {
            writer.writeProperty("adWhirlApplicationKey", it)
        }
        writer.writeProperty("recipeJournalEntryUserStatCacheTimeoutPeriod", getRecipeEntryUserStatCacheTimeoutPeriod().toString())
        writer.writeProperty("recipeCacheTimeoutPeriod", getRecipeCacheTimeoutPeriod().toString())
        writer.writeProperty("foodGroupCacheTimeoutPeriod", getFoodGroupCacheTimeoutPeriod().toString())
        writer.writeProperty("marketListCacheTimeOutPeriod", getMarketListCacheTimeoutPeriod().toString())
        writer.writeProperty("ratingMinInitialDelayDays", getRatingMinInitialDelayDays().toString())
        writer.writeProperty("ratingMaxDisplayCount", getRatingMaxDisplayCount().toString())
        writer.writeProperty("ratingRepeatDelayDurationDays", getRatingRepeatDelayDurationDays().toString())
        writer.writeProperty("ratingMinLaunchCount", getRatingMinLaunchCount().toString())
        writer.writeProperty("ratingEnabled", isRatingEnabled().toString())
        writer.writeProperty("ratingMinWeightHistoryDays", getRatingMinWeightHistoryDays().toString())
        writer.writeProperty("ratingMinFoodsInLastTwoDays", getRatingMinFoodsInLastTwoDays().toString())
        writer.writeProperty("imageScanPixelWidth", getImageScanPixelWidth().toString())
        writer.writeProperty("imageScanJpgQualityPercentage", getImageScanJpgQualityPercentage().toString())
        writer.writeProperty("imageOriginalUploadPixelWidth", getImageOriginalUploadPixelWidth().toString())
        writer.writeProperty("imageOriginalUploadJpgQualityPercentage", getImageOriginalUploadJpgQualityPercentage().toString())
        writer.writeProperty("privacyTriggerCount", getPrivacyTriggerCount().toString())
        writer.writeProperty("privacyTriggerWaitDays", getPrivacyTriggerWaitDays().toString())
        writer.writeProperty("reminderPromotionWaitDays", getReminderPromotionWaitDays().toString())
        writer.writeProperty("widgetDataRefreshFrequencyMins", getWidgetDataRefreshFrequencyMins().toString())
    }

    /**
     * This setter, like every other setter below, is a plain assignment with no range checks.
     * Negative or zero values are stored exactly as given.
     */
    fun setRatingMinFoodsInLastTwoDays(value: Int) {
        ratingMinFoodsInLastTwoDays = value
    }

    fun setRatingMinInitialDelayDays(value: Int) {
        ratingMinInitialDelayDays = value
    }

    fun setRatingMinLaunchCount(value: Int) {
        ratingMinLaunchCount = value
    }

    fun setRatingMinWeightHistoryDays(value: Int) {
        ratingMinWeightHistoryDays = value
    }

    fun setRatingRepeatDelayDurationDays(value: Int) {
        ratingRepeatDelayDurationDays = value
    }

    fun setRecipeCacheTimeoutPeriod(value: Int) {
        recipeCacheTimeoutPeriod = value
    }

    fun setRecipeEntryUserStatCacheTimeoutPeriod(value: Int) {
        recipeEntryUserStatCacheTimeoutPeriod = value
    }

    fun setRefreshFrequencyMins(value: Int) {
        refreshFrequencyMins = value
    }

    fun setReminderPromotionWaitDays(value: Int) {
        reminderPromotionWaitDays = value
    }

    fun setShowAds(value: Boolean) {
        showAds = value
    }

    fun setWidgetDataRefreshFrequencyMins(value: Int) {
        widgetDataRefreshFrequencyMins = value
    }

    fun setActivityTypeCacheTimeoutPeriod(value: Int) {
        activityTypeCacheTimeoutPeriod = value
    }

    fun setAdWhirlApplicationKey(value: String?) {
        adWhirlApplicationKey = value
    }

    fun setBannerReloadTimeoutSec(value: Int) {
        bannerReloadTimeoutSec = value
    }

    fun setFoodGroupCacheTimeoutPeriod(value: Long) {
        foodGroupCacheTimeoutPeriod = value
    }

    fun setImageOriginalUploadJpgQualityPercentage(value: Int) {
        imageOriginalUploadJpgQualityPercentage = value
    }

    fun setImageOriginalUploadPixelWidth(value: Int) {
        imageOriginalUploadPixelWidth = value
    }

    fun setImageScanJpgQualityPercentage(value: Int) {
        imageScanJpgQualityPercentage = value
    }

    fun setImageScanPixelWidth(value: Int) {
        imageScanPixelWidth = value
    }

    fun setLanguageCacheTimeoutPeriod(value: Int) {
        languageCacheTimeoutPeriod = value
    }

    fun setLogExceptions(value: Boolean) {
        logExceptions = value
    }

    fun setLogSaxParseFinishExceptions(value: Boolean) {
        logSaxParseFinishExceptions = value
    }

    fun setLoggingResponse(value: Boolean) {
        loggingResponse = value
    }

    fun setMarketListCacheTimeoutPeriod(value: Int) {
        marketListCacheTimeoutPeriod = value
    }

    fun setPrivacyTriggerCount(value: Int) {
        privacyTriggerCount = value
    }

    fun setPrivacyTriggerWaitDays(value: Int) {
        privacyTriggerWaitDays = value
    }

    fun setQuickPickCacheTimeoutPeriod(value: Int) {
        quickPickCacheTimeoutPeriod = value
    }

    fun setRatingEnabled(value: Boolean) {
        ratingEnabled = value
    }

    fun setRatingMaxDisplayCount(value: Int) {
        ratingMaxDisplayCount = value
    }

    companion object {
        // Multipliers that turn the minute-based settings into milliseconds.
        private var millisPerSecond = 1000L

        /**
         * 1000 × 60 = 60,000 ms. The minute-to-millisecond getters all use this value.
         */
        private var millisPerMinute = 1000L * 60

        /**
         * 60,000 × 60 = 3,600,000 ms, which hourInMillis returns.
         */
        private var millisPerHour = millisPerMinute * 60

        /**
         * 3,600,000 × 24 = 86,400,000 ms.
         */
        private var millisPerDay = millisPerHour * 24

        /**
         * shouldReload always returns false here. Staleness is driven by the time stamp and
         * getCacheTimeoutPeriod.
         */
        private val facade =
            object : AbstractAsyncDomainObject.AsyncFacade() {
                override fun shouldReload() = false

                // The only place the private constructor is called.
                override fun createInstance(): AbstractAsyncDomainObject = PushSettings()
            }

        /**
         * The result of facade.getInstance is cast to PushSettings. This matches the type that
         * createInstance builds.
         */
        suspend fun getPushSettings(ctx: Context) = facade.getInstance(ctx) as PushSettings

        /**
         * Returns 3,600,000.
         */
        fun hourInMillis() = millisPerHour
    }

    /**
     * One "pair" child of the settings. Both fields start null and are filled by their own "key"
     * and "value" elements.
     */
    class KeyValueEntry : BaseDomainObject() {
        private var key: String? = null
        private var value: String? = null

        fun setKey(key: String?) {
            this.key = key
        }

        fun setValue(value: String?) {
            this.value = value
        }

        /**
         * Adds "key" and "value" setters to the base class's map. Each stores the raw text
         * unchanged.
         */
        override fun addValueSetters(map: HashMap<String, StringValueSetter>) {
            super.addValueSetters(map)

            map["key"] =
                object : StringValueSetter {
                    override fun onValue(value: String) {
                        setKey(value)
                    }
                }
            map["value"] =
                object : StringValueSetter {
                    override fun onValue(v: String) {
                        setValue(v)
                    }
                }
        }

        /**
         * Resets both fields to null after clearing the base state, so neither field is written
         * until it is set again.
         */
        override fun clear() {
            super.clear()
            key = null
            value = null
        }

        /**
         * Each field is written only when non-null, so a pair that lacks a key or value produces
         * no element for it.
         */
        override fun writeProperties(writer: PropertyWriter) {
            super.writeProperties(writer)

            key?.let { writer.writeProperty("key", it) }
            value?.let { writer.writeProperty("value", it) }
        }
    }

    /**
     * Parsed from and written as the constant name, for example AdMob.
     */
    enum class AdServerType {
        None, SelroBex, Quattro, AdSense, AdMob, AdWhirl;

        companion object {
            /**
             * valueOf matches the exact constant name. Unknown or differently cased text such as
             * "admob" throws IllegalArgumentException.
             */
            fun fromValue(value: String): AdServerType {
                return valueOf(value)
            }
        }
    }
}
