/*
 * Holds process-wide app state and serves it through the UserSettings2 interface. Several
 * interface accessors read and write private fields under different names; for example,
 * setMetricUnits writes dirty and setLocaleKey writes lastScreen. initialize must run before
 * anything reads the lateinit fields config, imageCache, appLifeCycleTracker and sessionId. It
 * sizes Picasso's memory cache, detects a debug signature, copies feature flags once from
 * FeatureFlags and registers the object as a process lifecycle observer. Those lifecycle callbacks
 * then update appForegrounded and dirty. The companion keeps one shared instance, created on first
 * request.
 */
package com.selrobex.android

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.selrobex.android.cores.core_common_utils.abstract_entity.EntityInstanceHolder
import com.selrobex.android.cores.core_common_utils.abstract_entity.MarkerInterface
import com.selrobex.android.cores.core_common_utils.utils.ApplicationUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.UserSettings2
import com.selrobex.android.cores.core_entity.enums.SubscriptionPromoDisplayEnum
import com.selrobex.android.util.BroadcastSupport
import com.selrobex.android.util.Utils
import com.squareup.picasso.LruCache
import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso
import okhttp3.OkHttpClient
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.security.auth.x500.X500Principal

class ApplicationUtils() : UserSettings2, LifecycleObserver {

    /**
     * Assigned in initialize; calling onContextReady earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var appLifeCycleTracker: AppLifeCycleTracker

    private var debugSigned: Boolean = false

    /**
     * The same cache object is handed to Picasso in initPicasso, so clearImageCache empties
     * Picasso's memory cache too.
     */
    lateinit var imageCache: LruCache

    var currentUser: MarkerInterface? = null

    private fun registerBroadcasts(context: Context) {
        BroadcastSupport.register(context)
    }

    fun clearImageCache() {
        imageCache.clear()
    }

    /**
     * The feature booleans below are copied from this once in initialize, so later changes to
     * config are not seen by their getters.
     */
    lateinit var config: FeatureFlags

    private var locale: Locale? = null
    private var inForeground = false
    private var appForegrounded = false
    private var featureThreeEnabled = false
    private var configEnabled = false
    private var featureOneEnabled = false
    private var featureTwoEnabled: Boolean = false
    // True until StartupActivity has loaded the startup resources in this process
    private var notificationsDisabled: Boolean = true
    /**
     * Set by generateSessionId and returned as the account token.
     */
    lateinit var sessionId: String
    private var premium: Boolean = false
    private var dirty: Boolean = false
    private var trialUser: Boolean = false
    private var metricUnits: Boolean = true
    private var lastScreen: String = ""
    /**
     * Threshold compared with the entity id in isAnalyticsEnabled; setLastLoginMillis replaces it.
     */
    private var minVersion: Long = 143482123L
    private var marketWasSet: Boolean = false

    private val mainUrl: String = "https://api.foodtracker.example/client/"
    private val embeddedUrl: String = "https://api2.foodtracker.example/"
    private val regionalUrl: String = "https://api3.foodtracker.example/"
    /**
     * Compared with the subject of each signing certificate in initialize to decide debugSigned.
     */
    private val debugCertPrincipal = X500Principal("CN=Android Debug,O=Android,C=US")

    /**
     * Counts per launch-date key, held in memory only, so they reset with the process.
     */
    private val launchCounts: HashMap<Long, Int> = HashMap()
    fun isNotificationsDisabled(): Boolean {
        return notificationsDisabled
    }

    fun getMinVersion(): Long {
        return minVersion
    }

    /**
     * The first call for a key stores 1 and each later call adds 1.
     */
    fun countLaunch(launchDate: Long) {
        if (launchCounts.containsKey(launchDate)) {
            val count = launchCounts[launchDate] as Int
            launchCounts[launchDate] = count + 1
        } else {
            launchCounts[launchDate] = 1
        }
    }

    /**
     * For example, after two countLaunch calls for the same date the count is 2, so this returns
     * false; an unseen date returns true.
     */
    fun canShowLaunch(launchDate: Long): Boolean {
        return if (launchCounts.containsKey(launchDate)) {
            val count = launchCounts[launchDate] as Int
            count < 2
        } else {
            true
        }
    }

    fun isConfigEnabled(): Boolean {
        return configEnabled
    }

    fun isFeatureThreeEnabled(): Boolean {
        return featureThreeEnabled
    }

    fun isDebugSigned(): Boolean {
        return debugSigned
    }

    /**
     * Warns repeatedly when a build that is not debug-signed carries non-production settings.
     */
    fun checkConfig(ctx: Context) {
        val applicationMainUrl = ctx.getString(R.string.android_webservice_url)
        val applicationEmbeddedUrl = ctx.getString(R.string.android_embedded_webservice_url)
        val applicationRegionalUrl = ctx.getString(R.string.android_regional_embedded_webservice_url)
        val applicationMainProduction = ctx.getString(R.string.android_production_keys)
        val applicationBackupProduction = ctx.getString(R.string.android_backup_production_keys)
        val applicationTestingProduction = ctx.getString(R.string.android_testing_production_keys)
        val applicationAdsTestingProduction = ctx.getString(R.string.android_ads_testing_production_keys)

        if ((!mainUrl.equals(applicationMainUrl, ignoreCase = true) ||
                    !embeddedUrl.equals(applicationEmbeddedUrl, ignoreCase = true) ||
                    !regionalUrl.equals(applicationRegionalUrl, ignoreCase = true) ||
                    applicationMainProduction.toBoolean() ||
                    applicationBackupProduction.toBoolean() ||
                    applicationTestingProduction.toBoolean() ||
                    !"0".equals(applicationAdsTestingProduction, ignoreCase = true)) &&
            !isDebugSigned()
        ) {
            for (i in 0..4) Toast.makeText(ctx, "Config Error", Toast.LENGTH_SHORT).show()
        }
    }

    fun onContextReady(context: Context) {
        // isNotificationsEnabled returns inForeground. Broadcasts are therefore registered only
        // when inForeground is false and the tracker has active activities. Updating inForeground
        // right after keeps a repeat call in the same state from registering again.
        if (!isNotificationsEnabled() && isNotificationsEnabled() != appLifeCycleTracker.hasActiveActivities()) {
            registerBroadcasts(context)
        }
        setInForeground(appLifeCycleTracker.hasActiveActivities())

    }

    /**
     * Milliseconds since the epoch as a decimal string; two calls in the same millisecond give the
     * same id.
     */
    fun generateSessionId() {
        val millis = System.currentTimeMillis()
        sessionId = millis.toString()
    }

    fun setConfigEnabled(j: Boolean) {
        this.configEnabled = j
    }

    fun setLocale(locale: Locale?) {
        this.locale = locale
    }

    fun setMarketWasSet(value: Boolean) {
        this.marketWasSet = value
    }

    fun setFeatureOneEnabled(k: Boolean) {
        this.featureOneEnabled = k
    }

    fun setInForeground(g: Boolean) {
        this.inForeground = g
    }

    fun setFeatureThreeEnabled(i: Boolean) {
        this.featureThreeEnabled = i
    }

    fun setFeatureTwoEnabled(l: Boolean) {
        this.featureTwoEnabled = l
    }

    fun setNotificationsDisabled(n: Boolean) {
        this.notificationsDisabled = n
    }

    fun setAppForegrounded(h: Boolean) {
        this.appForegrounded = h
    }

    fun setDebugSigned(f: Boolean) {
        this.debugSigned = f
    }

    fun initialize(ctx: Context, picassoReady: Boolean) {
        config = FeatureFlags(ctx)
        val utils = Utils
        setLocale(utils.currentLocale)
        // Sizes are in bytes, with whole megabytes from integer division. For example, max 256 MB
        // with 56 MB used leaves 200 MB above 75, so half gives 100 MB (104857600 bytes). With 60
        // MB left, a fifth gives 12 MB.
        imageCache = if (utils.isEnabled()) {
            val mb = 1048576L
            val runtime = Runtime.getRuntime()
            val totalMemoryUsed = (runtime.totalMemory() - runtime.freeMemory()) / mb
            val totalMemoryLeft = (runtime.maxMemory() / mb) - totalMemoryUsed
            val util = if (totalMemoryLeft > 75L) 0.5 else 0.2
            val impact = totalMemoryLeft * util * mb.toDouble()

            LruCache(impact.toInt())
        } else {
            // Without the Utils switch, Picasso's context-based LruCache picks its own size.
            LruCache(ctx)
        }
        appLifeCycleTracker = AppLifeCycleTracker()

        // Detects whether the installed package is signed with the Android debug certificate
        val subject = try {
            // Any certificate whose subject matches the debug principal makes the fold true. Null
            // signatures, an unknown package or a bad certificate give null, which becomes false
            // below.
            ctx.packageManager.getPackageInfo(ctx.packageName, PackageManager.GET_SIGNATURES).signatures?.let {
                val cf = CertificateFactory.getInstance("X.509")
                it.fold<Signature, Boolean>(false) { found, signature ->
                    found || cf.generateCertificate(signature.toByteArray().inputStream())
                        .let { (it as X509Certificate).subjectX500Principal == debugCertPrincipal }
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            null
        } catch (e: CertificateException) {
            null
        }

        debugSigned = subject ?: false
        // Picasso accepts a singleton only once and throws if one is already set, so callers pass
        // true when it already exists.
        if (!picassoReady) {
            initPicasso(ctx)
        }
        generateSessionId()
        // Each initialize resets notifications to disabled, until StartupActivity clears the flag.
        setNotificationsDisabled(true)
        setInForeground(appLifeCycleTracker.hasActiveActivities())
        setFeatureThreeEnabled(config.featureThree)
        setConfigEnabled(config.enabled)
        setFeatureOneEnabled(config.featureOne)
        setFeatureTwoEnabled(config.featureTwo)
        // Removing first keeps a repeated initialize from registering this observer twice.
        ProcessLifecycleOwner.get().lifecycle.removeObserver(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    fun initPicasso(ctx: Context) {
        val client = OkHttpClient.Builder()
            .connectTimeout(30L, TimeUnit.SECONDS)
            .build()
        val builder = Picasso.Builder(ctx)
            .downloader(OkHttp3Downloader(client))
        // Reads the cache through the singleton rather than this object, so the singleton must
        // already be initialised.
        builder.memoryCache(getInstance().imageCache)

        Picasso.setSingletonInstance(builder.build())
    }

    override fun getAccountToken(): String = sessionId

    /**
     * Returns the shared instance itself, not a separate copy.
     */
    override fun copySettings(): UserSettings2 {
        return getInstance()
    }

    override fun setNotificationsEnabled(value: Boolean) {
        setNotificationsDisabled(!value)
    }

    /**
     * Returns whatever ApplicationLaunchHistory decides about the survey for this context.
     */
    override suspend fun loadSettings(context: Context) = ApplicationLaunchHistory.isUserQualifyingForNpsSurvey(context)

    override suspend fun saveSettings(context: Context) {
        ApplicationLaunchHistory.countAsNewLaunch(context)
    }

    /**
     * Stored in dirty, which isDirty returns; onAppForegrounded resets it to false.
     */
    override fun setMetricUnits(value: Boolean) {
        dirty = value
    }

    /**
     * Stored in lastScreen, which getUserLocaleTag returns and isFirstRun reads.
     */
    override fun setLocaleKey(value: String) {
        this.lastScreen = value
    }

    override fun setLastLoginMillis(value: Long) {
        minVersion = value
    }

    /**
     * Stored in trialUser and read by isTrialUser; isPremium instead reads premium, which
     * setAnalyticsEnabled writes.
     */
    override fun setPremiumFlag(value: Boolean) {
        this.trialUser = value
    }

    override fun getUserLocaleTag(): String {
        return lastScreen
    }

    override fun getLocale(): Locale? {
        return locale
    }

    override fun setAnalyticsEnabled(value: Boolean) {
        premium = value
    }

    /**
     * Returns the featureTwo flag copied from config in initialize.
     */
    override fun isLoggedIn(): Boolean {
        return featureTwoEnabled
    }

    /**
     * Reads the tag through ApplicationUtilsHolder rather than this object. The result is true
     * when the stored code maps to a non-default promo display value.
     */
    override fun isFirstRun(): Boolean {
        return !(SubscriptionPromoDisplayEnum
            .findByBackendCode(ApplicationUtilsHolder.applicationUtils.getUserLocaleTag())
            .isDefault())
    }

    override fun isSyncPending(): Boolean {
        return featureOneEnabled
    }

    override fun isPremium(): Boolean {
        return premium
    }

    override fun isMetricUnits(): Boolean = metricUnits

    /**
     * False when no entity instance exists; an entity id equal to the threshold counts as enabled.
     */
    override fun isAnalyticsEnabled(): Boolean {
        val instance = EntityInstanceHolder.getInstance()
        return instance != null && instance.entityId >= getMinVersion()
    }

    override fun isNotificationsEnabled(): Boolean {
        return inForeground
    }

    /**
     * Stored in metricUnits, which isMetricUnits returns.
     */
    override fun setFirstRun(value: Boolean) {
        metricUnits = value
    }

    override fun isDirty(): Boolean {
        return dirty
    }

    override fun isTrialUser(): Boolean {
        return trialUser
    }

    /** Kept for the process only, so the notification permission is asked for at most once a run. */
    private var notificationPermissionRequested = false

    override fun isNotificationPermissionRequested(): Boolean = notificationPermissionRequested

    override fun setNotificationPermissionRequested(requested: Boolean) {
        notificationPermissionRequested = requested
    }

    /** Kept for the process only: a closed explore banner stays closed until the next run. */
    private var exploreBannerClosed = false

    override fun isExploreBannerClosed(): Boolean = exploreBannerClosed

    /**
     * Stored in exploreBannerClosed, read back by isExploreBannerClosed.
     */
    override fun setLearningCentreBannerDismissed(dismissed: Boolean) {
        exploreBannerClosed = dismissed
    }

    private var libraryLoading = false

    override fun isLibraryLoading(): Boolean = libraryLoading

    override fun setLibraryLoading(loading: Boolean) {
        libraryLoading = loading
    }

    /** No setting holds package photos back: they are always uploaded. */
    override fun isImageUploadEnabled(): Boolean = true

    /**
     * Delivered once initialize has added this observer to the process lifecycle.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onAppBackgrounded() {
        setAppForegrounded(false)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onAppForegrounded() {
        setAppForegrounded(true)
        // Each return to the foreground clears the dirty flag.
        setMetricUnits(false)
    }

    companion object {

        internal val tag: String = "ApplicationUtils"

        /**
         * Static reference to the shared instance; getInstance creates it on first call and
         * returns it afterwards.
         */
        @SuppressLint("StaticFieldLeak")
        private var instance: ApplicationUtils? = null

        fun getInstance(): ApplicationUtils {
            var current = instance
            if (current == null) {
                current = ApplicationUtils()
                instance = current
            }

            return current
        }
    }
}
