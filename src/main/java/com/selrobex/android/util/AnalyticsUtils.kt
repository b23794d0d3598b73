/*
 * Sends analytics events and user properties, and holds one shared instance of itself. trackEvent
 * turns its optional arguments into name/value pairs and passes them to IAnalyticsUtils.sendEvent.
 * newTrackFirebaseEvent tags the bundle, pushes the current user properties to Firebase, then logs
 * the event under a cleaned name. getInstance builds the single instance on first use and caches
 * it until clear is called. getConfig reads a tracking config from remote config and falls back to
 * a fixed default when reading fails.
 */
package com.selrobex.android.util

import android.content.Context
import android.os.Bundle
import com.selrobex.android.RemoteConfigKeys
import com.selrobex.android.cores.core_common_utils.abstract_entity.PremiumStatusManager
import com.selrobex.android.cores.core_common_utils.abstract_entity.WeightMeasure
import com.selrobex.android.cores.core_common_utils.utils.IAnalyticsUtils
import com.selrobex.android.cores.core_common_utils.utils.toSnakeCase
import com.selrobex.android.cores.core_entity.domain.CommonVariables
import com.selrobex.android.cores.core_entity.domain.RecommendedDailyIntake
import com.selrobex.android.cores.core_network.dto.EventTracking
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.GsonBuilder
import app.factories.WidgetComponentProvider
import org.json.JSONObject

@Suppress("UNUSED_EXPRESSION")
open class AnalyticsUtils private constructor(context: Context?) : IAnalyticsUtils {

    /**
     * Each of these three getters reads today's CommonVariables instance and turns one value into
     * a string; they return null when that value is null, and injectUserProperties then skips that
     * property.
     */
    private fun getPrimaryValue(): String? {
        return CommonVariables.getOrCreateInstance(Utils.getTodayDateInt()).getRecommendedRate()?.toString()
    }

    private fun getSecondaryValue(): String? {
        return CommonVariables.getOrCreateInstance(Utils.getTodayDateInt()).getRoundedAccountValueX()?.toString()
    }

    private fun getTertiaryValue(): String? {
        return CommonVariables.getOrCreateInstance(Utils.getTodayDateInt()).getRoundedAccountValueY()?.toString()
    }

    /**
     * Set only in init, and only when a non-null context is passed.
     */
    private lateinit var mApplicationContext: Context

    override suspend fun trackNewEvent(eventName: String, bundle: Bundle) {
    }

    /**
     * Drops the cached instance so the next getInstance call builds a new one, choosing between
     * NO_OP and a real instance based on the context passed at that time.
     */
    override fun clear() {
        instance = null
    }

    override suspend fun trackEvent(
        context: Context,
        eventName: String,
        pageTitle: String?,
        entityId: String?,
        entity: String?,
        featureIsPremium: Boolean?,
        action: String?,
        pageElements: String?,
        extraParams: Array<Pair<String, String>>?
    ) {
        // Each null argument adds no pair, so only the given fields are sent. Keys are fixed
        // strings and values are snake-cased, except feature_type: for example, featureIsPremium =
        // false adds ["feature_type", "free"].
        val parameters = mutableListOf<Array<String>>().apply {
            pageTitle?.let {
                add(arrayOf("page_title", it.toSnakeCase()))
            }
            entityId?.let {
                add(arrayOf("entity_id", it.toSnakeCase()))
            }
            entity?.let {
                add(arrayOf("entity", it.toSnakeCase()))
            }
            action?.let {
                add(arrayOf("action", it.toSnakeCase()))
            }
            pageElements?.let {
                add(arrayOf("page_elements", it.toSnakeCase()))
            }
            featureIsPremium?.let {
                add(arrayOf("feature_type", if (featureIsPremium) "premium" else "free"))
            }
            // Keys in extraParams are passed as given and only their values are snake-cased, so
            // callers must already supply keys in the wanted form.
            extraParams?.let {
                it.forEach {
                    add(arrayOf(it.first, it.second.toSnakeCase()))
                }
            }
        }

        // The event name is snake-cased in the same way as the values.
        IAnalyticsUtils.sendEvent(context, eventName.toSnakeCase(), parameters.toTypedArray())
    }

    override fun getInstanceFor(context: Context) = getInstance(context)

    override fun logEvent(category: String?, action: String?, label: String?, value: Int) {

    }

    /** A page view of the older screens, as a category/action/label event with the page as category. */
    @JvmOverloads
    fun trackPageCreate(page: String?, label: String? = null) = logEvent(page, EVENT_CREATE, label, DEFAULT_FLAG)

    @JvmOverloads
    fun trackPageRestart(page: String?, label: String? = null) = logEvent(page, EVENT_RESTART, label, DEFAULT_FLAG)

    @JvmOverloads
    fun trackPageOther(page: String?, label: String? = null) = logEvent(page, EVENT_OTHER, label, DEFAULT_FLAG)

    fun trackEvent(category: String?, action: String?, label: String?, value: Int) = logEvent(category, action, label, value)

    /**
     * Returns five fixed-key pairs. currentLocaleName holds the app's version name and is sent as
     * app_version.
     */
    override fun getUserProperties(context: Context): Array<Array<String>> {
        val currentLocaleCountry = Utils.instance.currentLocale.country
        val currentLocaleName = Utils.getVersionName(context)
        val device = android.os.Build.MODEL
        val os = android.os.Build.VERSION.RELEASE

        return arrayOf(
                arrayOf("country", currentLocaleCountry),
                arrayOf("platform", "Android"),
                arrayOf("device_model", device),
                arrayOf("app_version", currentLocaleName),
                arrayOf("operating_system", os)
        )
    }

    override suspend fun newTrackFirebaseEvent(name: String, bundle: Bundle) {
        // These two markers are added to the caller's bundle itself before logging, so the
        // caller's bundle is changed by this call.
        bundle.putString("send_to_firebase", "1")
        bundle.putBoolean("new_events", true)
        val firebaseAnalytics = FirebaseAnalytics.getInstance(mApplicationContext)
        // User properties are set before logEvent so the event is logged after the current values
        // are in place.
        injectUserProperties(firebaseAnalytics)

        // toAnalyticsKey replaces each non-alphanumeric character with an underscore and cuts the
        // name to 40 characters.
        firebaseAnalytics.logEvent(name.toAnalyticsKey(), bundle)
    }

    private suspend fun injectUserProperties(firebaseAnalytics: FirebaseAnalytics) {
        val utilityHelper = WidgetComponentProvider().getUtilityHelper(mApplicationContext)
        val currentActivityLevel = utilityHelper.getCurrentActivityLevel(mApplicationContext)
        val secondaryValue = getSecondaryValue()
        val primaryValue = getPrimaryValue()
        val tertiaryValue = getTertiaryValue()
        // This is true only when the widget's weight measure is Kg. Any other unit gives false.
        val userMetricPref = utilityHelper.getWidgetWeightMeasure(mApplicationContext) == WeightMeasure.Kg

        firebaseAnalytics.setUserProperty(IAnalyticsUtils.AnalyticsKeys.premiumStatusKey(), PremiumStatusManager.getInstance().isPremium().toString())
        // The All activity level is not sent, so any activity-level value set earlier stays in
        // place.
        currentActivityLevel.let {
            if (it != RecommendedDailyIntake.RDIActivityLevel.All) firebaseAnalytics.setUserProperty(IAnalyticsUtils.AnalyticsKeys.activityLevelKey(), it.id.toString())
        }
        secondaryValue?.let {
            firebaseAnalytics.setUserProperty(IAnalyticsUtils.AnalyticsKeys.secondaryValueKey(), it)
        }
        primaryValue?.let {
            firebaseAnalytics.setUserProperty(IAnalyticsUtils.AnalyticsKeys.primaryValueKey(), it)
        }
        tertiaryValue?.let {
            firebaseAnalytics.setUserProperty(IAnalyticsUtils.AnalyticsKeys.tertiaryValueKey(), it)
        }
        firebaseAnalytics.setUserProperty(IAnalyticsUtils.AnalyticsKeys.useMetricKey(), userMetricPref.toString())
    }

    companion object {

        private const val DEFAULT_VERSION = 1
        private const val DEFAULT_FLAG = 1
        private const val FIRST_RUN_KEY = "firstRun"
        private const val ENABLED = true
        @Volatile
        private var instance: AnalyticsUtils? = null


        /**
         * Only logEvent and newTrackFirebaseEvent are emptied here. Every other method is
         * inherited from the real class.
         */
        private val NO_OP = object : AnalyticsUtils(null) {
            override fun logEvent(category: String?, action: String?, label: String?, value: Int) {}
            override suspend fun newTrackFirebaseEvent(name: String, bundle: Bundle) {}
        }
        private const val TAG = "AnalyticsUtils"
        private const val EVENT_CREATE = "create"
        private const val EVENT_RESTART = "restart"
        private const val EVENT_OTHER = "other"
        private const val NON_ALPHANUMERIC_REGEX = "[^a-zA-Z0-9]"

        //this method will return NO_OP instance when context is null
        @JvmStatic
        fun getInstance(context: Context?): AnalyticsUtils {
            // Double-checked locking: the unlocked read of the @Volatile field avoids taking the
            // lock once the instance exists, and the second check inside synchronized stops two
            // threads from each creating an instance.
            return instance ?: synchronized(this) {
                instance ?: createInstance(context).also { instance = it }
            }
        }

        private fun createInstance(context: Context?): AnalyticsUtils {
            return if (context == null) NO_OP else AnalyticsUtils(context)
        }

        fun getConfig(): EventTracking {
            if (!ENABLED) return EventTracking(true, 20, 15)

            // Any exception, such as text that is not a JSON object or a failed parse, returns the
            // same default as the fallback. JSONObject(data) makes sure the text parses as an
            // object before Gson reads it.
            return try {
                val data = FirebaseRemoteConfig.getInstance().getString(RemoteConfigKeys.INSTANCE.cookbookSearchEventsConfigKey)
                GsonBuilder().serializeNulls().apply {
                    registerTypeAdapter(EventTracking::class.java, EventTracking.EventTrackingDeserializer())
                }.create().fromJson(JSONObject(data).toString(), EventTracking::class.java)
            } catch (e: Exception) {
                EventTracking(true, 20, 15)
            }
        }

        /**
         * For example, "add to cart!" becomes "add_to_cart_". A 50-character result keeps its
         * first 40 characters, and a null receiver gives an empty string.
         */
        fun String?.toAnalyticsKey() =
                this?.replace(NON_ALPHANUMERIC_REGEX.toRegex(), "_")?.let {
                    if (it.length > 40) {
                        it.substring(0, 40)
                    } else {
                        it
                    }
                }.orEmpty()
    }

    /**
     * The application context is kept rather than the given context. When context is null,
     * mApplicationContext stays uninitialised.
     */
    init {
        context?.let {
            mApplicationContext = context.applicationContext
        }
    }
}
