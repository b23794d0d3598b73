/*
 * Wraps the Leanplum SDK, and the CleverTap instance that Leanplum hands back, into one marketing
 * helper. start sets up and starts Leanplum, and registers callbacks that store and configure
 * CleverTap, track inbox changes and show or dismiss custom web interstitials. Calls that need a
 * started SDK either return early or, when the locale allows marketing, suspend on a continuation
 * in startWaiters. StartResponseCallback resumes these continuations, and each caller then calls
 * itself again. Inbox read, delete and unread-count operations act on both the Leanplum and the
 * CleverTap inbox, and the saved unread count and badge flag live in a data store.
 */
package com.selrobex.android.cores.core_common_utils.utils

import android.app.NotificationManager
import android.content.Context
import com.clevertap.android.pushtemplates.PushTemplateNotificationHandler
import com.clevertap.android.sdk.CleverTapAPI
import com.clevertap.android.sdk.inbox.CTInboxMessage
import com.selrobex.android.NativeDisplayRepository
import com.selrobex.android.R
import com.leanplum.ActionContext
import com.leanplum.Leanplum
import com.leanplum.LeanplumActivityHelper
import com.leanplum.LeanplumInboxMessage
import com.leanplum.actions.LeanplumActions
import com.leanplum.callbacks.ActionCallback
import com.leanplum.callbacks.InboxChangedCallback
import com.leanplum.callbacks.InboxSyncedCallback
import com.leanplum.callbacks.StartCallback
import com.leanplum.messagetemplates.controllers.WebInterstitialController
import com.leanplum.messagetemplates.options.WebInterstitialOptions
import app.factories.WidgetComponentProvider
import com.clevertap.android.sdk.displayunits.DisplayUnitListener
import com.clevertap.android.sdk.displayunits.model.CleverTapDisplayUnit
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import java.util.Date
import javax.inject.Inject
import java.util.concurrent.ConcurrentLinkedQueue
import kotlin.coroutines.resume
import com.selrobex.android.cores.core_entity.domain.FSNotificationChannels

/**
 * Implements DisplayUnitListener so registerCleverTapListener can hand this instance to CleverTap.
 * The injected helpers below are lateinit, so any method that delegates to them throws
 * UninitializedPropertyAccessException if injection has not run first.
 */
class LeanPlumHelper() : DisplayUnitListener, LeanPlumHelper2 {
    interface ChannelHelper{
        /**
         * Used by createNotificationChannel and deleteNotificationChannel, and only after Leanplum
         * has started.
         */
        suspend fun createChannel(context: Context, channelId: String): Unit?
        suspend fun deleteChannel(context: Context, channelId: String)
    }

    interface ConsentHelper{
        /**
         * requestConsentUpdate returns its result unchanged, including null.
         */
        suspend fun requestConsent(
            context: Context,
            isPushEnabled: Boolean,
            smsPhoneNumber: String,
            smsCountryCode: String
        ): Boolean?
    }

    interface UserMarketingAttributeHelper{
        suspend fun uploadMarketingAttributes(context: Context, isNewUser: Boolean): Any?
    }

    interface BlockHelper{
        suspend fun blockUser(context: Context, userId: Long, block: Boolean):Any?
    }

    @Inject
    lateinit var leanPlumChannelHelper: ChannelHelper

    @Inject
    lateinit var leanPlumConsentHelper: ConsentHelper

    @Inject
    lateinit var leanPlumBlockHelper: BlockHelper

    @Inject
    lateinit var leanPlumUserMarketingAttributeHelper: UserMarketingAttributeHelper

    @Inject
    lateinit var dsManager: SuspendDataStore

    @Inject
    lateinit var nativeDisplayRepository: NativeDisplayRepository


    /**
     * On each inbox change, compares the stored unread count with the combined Leanplum and
     * CleverTap count. When the two differ, it stores the new count with a flag that is true when
     * the count did not drop. For example, stored 2 and now 5 stores (5, true), while stored 5 and
     * now 2 stores (2, false). A notifications-updated broadcast goes out in both cases.
     */
    class InboxChangedCallback2(
        private val dataStoreManager: SuspendDataStore,
        private val applicationContext: Context,
        private val leanPlumHelper: LeanPlumHelper
    ): InboxChangedCallback() {
        override fun inboxChanged() {
            // inboxChanged is not a suspend function, so the suspending data store and count calls
            // run in a launched coroutine.
            GlobalScope.launch {
                dataStoreManager.let { dm ->
                    val inboxInfo = dm.getUnreadMessageShowMeBadgePair(applicationContext)
                    val savedUnreadCount = inboxInfo.first
                    val unreadCount = leanPlumHelper.getUnreadCount(applicationContext)
                    // Equal counts leave the stored pair, and its badge flag, untouched.
                    if (savedUnreadCount == unreadCount){
                        BroadcastSupportHolder.broadcastSupport.broadcastNotificationsUpdated(applicationContext)
                        return@launch
                    }
                    val newUnreadCount = leanPlumHelper.getUnreadCount(applicationContext)
                    val isUnreadInc = savedUnreadCount <= leanPlumHelper.getUnreadCount(applicationContext)
                    dm.setUnreadMessageShowMeBadgePair(
                        applicationContext,
                        Pair(newUnreadCount, isUnreadInc)
                    )
                    BroadcastSupportHolder.broadcastSupport.broadcastNotificationsUpdated(applicationContext)
                }

            }
        }

    }

    // Resumed by StartResponseCallback once LeanPlum has started
    private val startWaiters = ConcurrentLinkedQueue<CancellableContinuation<Boolean>>()



    /**
     * A single instance is kept, so setMessageDisplayEnabled only flips its state and registers
     * the same object again.
     */
    private val messageDisplayController = MessageDisplayController()

    /**
     * Holds the interstitial currently showing, or null. WebInterstitialActionCallback sets it and
     * its dismiss listener clears it, which lets the dismiss action defined in
     * defineCustomWebInterstitialAction close it.
     */
    private var webInterstitialController: WebInterstitialController? = null


    /**
     * A null or empty list leaves the repository as it is, so previously loaded units stay.
     */
    override fun onDisplayUnitsLoaded(customUnits: ArrayList<CleverTapDisplayUnit>?) {
        val units = customUnits?.toList() ?: listOf()
        if(units.isNotEmpty())
            nativeDisplayRepository.updateUnits(units)
    }

    /**
     * Registered in start before Leanplum.start is called.
     */
    class StartResponseCallback(private val leanplumHelper: LeanPlumHelper): StartCallback() {
        override fun onResponse(success: Boolean) {
            // This resumes on both success and failure, and empties the queue so a later response
            // cannot resume the same continuation a second time.
            generateSequence { leanplumHelper.startWaiters.poll() }.forEach { it.resume(success) }
        }
    }

    /**
     * Null until onCleverTapInitialized runs. Every call on this instance uses a safe call, so
     * before then those calls do nothing and getUnreadCount counts CleverTap as 0.
     */
    private var cleverTapApi: CleverTapAPI? = null

    /**
     * Returns false and shows nothing when there is no current activity or it is finishing.
     * Otherwise it builds a controller from the action's options, stores it on the helper and
     * shows it. Dismissing clears the stored controller and reports the action dismissed to
     * Leanplum.
     */
    class WebInterstitialActionCallback(private val leanPlumHelper: LeanPlumHelper) : ActionCallback() {
        override fun onResponse(context: ActionContext?): Boolean {
            val currentActivity = LeanplumActivityHelper.getCurrentActivity()
            return if (currentActivity == null || currentActivity.isFinishing) false
            else {
                val options = WebInterstitialOptions(context)
                leanPlumHelper.webInterstitialController = CustomWebInterstitialController(currentActivity, options)
                leanPlumHelper.webInterstitialController?.setOnDismissListener { dismissWebInterstitial(context) }
                leanPlumHelper.webInterstitialController?.show()
                true
            }
        }

        private fun dismissWebInterstitial(context: ActionContext?) {
            leanPlumHelper.webInterstitialController = null
            context?.actionDismissed()
        }
    }

    private fun onCleverTapInitialized(
        applicationContext: Context,
        fsNotificationChannels: FSNotificationChannels,
        cleverTapInstance: CleverTapAPI
    ) {
        // The field is set first because the calls below and registerCleverTapListener all read
        // it.
        this.cleverTapApi = cleverTapInstance
        this.cleverTapApi?.initializeInbox()

        if(DateFormatterFactory.getInstance().isNotificationChannelSupported()){
            // The channel name is passed as both the name and the description.
            CleverTapAPI.createNotificationChannel(
                applicationContext,
                fsNotificationChannels.getChannelId(),
                fsNotificationChannels.getChannelName(applicationContext),
                fsNotificationChannels.getChannelName(applicationContext),
                NotificationManager.IMPORTANCE_DEFAULT,
                true
            )
        }


        val debugFlag = applicationContext.getString(R.string.clevertap_debug_flag)
        // toBooleanStrictOrNull is case-sensitive, so only the exact text "true" enables verbose
        // logging. "TRUE" or "yes" give null and keep the default level.
        if(debugFlag.toBooleanStrictOrNull() == true){
            CleverTapAPI.setDebugLevel(CleverTapAPI.LogLevel.VERBOSE)
        }

        this.cleverTapApi?.enableDeviceNetworkInfoReporting(true)
        registerCleverTapListener()
    }

    /**
     * Only the flag decides whether the event is tracked; the success value is not read.
     */
    private fun trackForegroundMarketingComplete(trackMarketingComplete: Boolean, success: Boolean) {
        if (!trackMarketingComplete) return
        trackEvent("foreground_content_marketing_complete")
    }

    fun getInboxMessages(): List<LeanplumInboxMessage>{
        // Falls back to an empty list when Leanplum returns no inbox.
        return Leanplum.getInbox()?.allMessages() ?: listOf()
    }

    fun getCleverTapMessages(): List<CTInboxMessage>{
        return this@LeanPlumHelper.cleverTapApi?.allInboxMessages ?: listOf()
    }

    fun isCurrentUser(userId:String): Boolean{
        return Leanplum.getUserId() == userId
    }

    fun notifyUnitViewed(unitId:String){
        this@LeanPlumHelper.cleverTapApi?.pushDisplayUnitViewedEventForID(unitId)
    }

    fun notifyUnitClicked(unitId:String){
        this@LeanPlumHelper.cleverTapApi?.pushDisplayUnitClickedEventForID(unitId)
    }

    /**
     * Marks the message read in both inboxes. An id unknown to Leanplum still reaches CleverTap,
     * which also receives a viewed event for it.
     */
    suspend fun markInboxMessageRead(id: String){
        val headerMessage = getInboxMessages().firstOrNull {
            it.messageId == id
        }
        headerMessage?.read()

        this@LeanPlumHelper.cleverTapApi?.markReadInboxMessage(id)
        this@LeanPlumHelper.cleverTapApi?.pushInboxNotificationViewedEvent(id)
    }


    fun registerCleverTapListener(){
        this@LeanPlumHelper.cleverTapApi?.setDisplayUnitListener(this)
    }

    suspend fun requestConsentUpdate(
        context: Context,
        isPushEnabled: Boolean,
        smsPhoneNumber: String,
        smsCountryCode: String
    ) = leanPlumConsentHelper.requestConsent(context, isPushEnabled, smsPhoneNumber, smsCountryCode)

    suspend fun uploadMarketingAttributes(context: Context, isNewUser: Boolean) = leanPlumUserMarketingAttributeHelper.uploadMarketingAttributes(context, isNewUser)

    fun registerCleverTapPushTemplates(){
        CleverTapAPI.setNotificationHandler(PushTemplateNotificationHandler())
    }


    /**
     * Before Leanplum has started this does nothing; unlike the attribute setters, it does not
     * wait for the start.
     */
    suspend fun createNotificationChannel(context: Context, channelId: String){
        if (isLeanPlumStarted())
            leanPlumChannelHelper.createChannel(context, channelId)
    }

    private fun defineCustomWebInterstitialAction(){
        // The second callback is the dismiss handler. It closes any interstitial that is showing
        // and returns true even when none is.
        Leanplum.defineAction(
            "Custom Web Interstitial",
            3,
            WebInterstitialOptions.toArgs(),
            WebInterstitialActionCallback(this),
            object : ActionCallback(){
                override fun onResponse(context: ActionContext?): Boolean {
                    webInterstitialController?.dismiss()
                    return true
                }
            }
        )
    }

    override suspend fun start(
        context: Context,
        startMap: MutableMap<String, Any?>,
        fsNotificationChannels: FSNotificationChannels
    ){
        // A second call after a successful start returns here, so the callbacks and actions are
        // not registered twice.
        if(isLeanPlumStarted()) return

        val dm = WidgetComponentProvider().getUtilityHelper(context)
        val eu = dm.getEnergyMeasure(context)
        // Writes into the caller's map, so the caller sees energy_unit, source and app_version
        // added to it.
        startMap["energy_unit"] = eu.toLeanPlumString()
        startMap["source"] = "android"
        startMap["app_version"] = "11.2.2.2"

        // Both callbacks are added before Leanplum.start, so the start response can resume the
        // waiters queued in startWaiters.
        Leanplum.addCleverTapInstanceCallback { cleverTapInstance ->
            onCleverTapInitialized(context, fsNotificationChannels, cleverTapInstance)
        }
        Leanplum.addStartResponseHandler(StartResponseCallback(this))
        Leanplum.start(context, startMap)
        Leanplum.getInbox().addChangedHandler(InboxChangedCallback2(dm, context, this))
        defineCustomWebInterstitialAction()
    }

    /**
     * Returns without tracking when Leanplum has not started and marketing is off for the locale.
     * Otherwise the call suspends until a start response arrives, then calls itself. If the start
     * failed, the repeated call finds the SDK still not started and waits for a later response.
     */
    override suspend fun fireForegroundEvent(){
        if (isLeanPlumStarted()){
            trackEvent("app_opened")
        } else{
            if(!isMarketingEnabled()) return
            // The check is repeated inside the block so that a start finishing between the outer
            // check and queueing resumes at once instead of waiting for a response that already
            // came.
            suspendCancellableCoroutine<Boolean> { con ->
                if (!isLeanPlumStarted()){
                    startWaiters.add(con)
                } else con.resume(true)
            }
            fireForegroundEvent()
        }
    }

    /**
     * Sends the event straight to Leanplum, with no start check and no waiting.
     */
    override fun trackEvent(eventName: String, properties: Map<String, Any?>){
        Leanplum.track(eventName, properties)
    }

    fun trackPurchase(
        purchaseAmount: Double,
        currencyCode: String,
        subscriptionType: String,
        isPromo: Boolean
    ){
        // isPromo is sent as the text "true" or "false".
        Leanplum.trackPurchase(
            "purchase",
            purchaseAmount,
            currencyCode,
            mapOf("subscription_type" to subscriptionType, "user_promo" to isPromo.toString())
        )
    }

    suspend fun deleteNotificationChannel(context: Context, channelId: String){
        if(isLeanPlumStarted())
            leanPlumChannelHelper.deleteChannel(context, channelId)
    }

    /**
     * String values are lowercased with the locale-independent lowercase(), and other values pass
     * through. For example, "Metric" becomes "metric" and 5 stays 5.
     */
    override suspend fun setUserAttributes(attrs: Map<String, Any>){
        if (isLeanPlumStarted()){
            val attrsModified = HashMap<String, Any?>()
            attrs.forEach { (k, v) ->
                attrsModified[k] = (v as? String)?.lowercase() ?: v
            }
            Leanplum.setUserAttributes(attrsModified)
        } else{
            if(!isMarketingEnabled()) return
            suspendCancellableCoroutine<Boolean> { con ->
                if (!isLeanPlumStarted()){
                    startWaiters.add(con)
                } else con.resume(true)
            }
            setUserAttributes(attrs)
        }
    }

    override suspend fun setUserAttributesForCleverTap(attrs: Map<String, Any?>){
        if (isLeanPlumStarted()){
            val attrsModified = HashMap<String, Any?>()
            attrs.forEach { (k, v) ->
                attrsModified[k] = (v as? String)?.lowercase() ?: v
            }
            // onUserLogin identifies the CleverTap profile from these values; setUserId uses it
            // with the Identity key.
            cleverTapApi?.onUserLogin(attrsModified)
        } else{
            if(!isMarketingEnabled()) return
            suspendCancellableCoroutine<Boolean> { con ->
                if (!isLeanPlumStarted()){
                    startWaiters.add(con)
                } else con.resume(true)
            }
            setUserAttributesForCleverTap(attrs)
        }
    }

    override suspend fun getUnreadCount(context: Context): Int{
        // Adds the Leanplum unread count to CleverTap's; with no CleverTap instance yet, this is
        // the Leanplum count alone.
        return Leanplum.getInbox().unreadCount() + (this@LeanPlumHelper.cleverTapApi?.inboxMessageUnreadCount ?: 0)
    }

    override fun isLeanPlumStarted(): Boolean{
        return Leanplum.hasStarted()
    }

    override fun isMarketingEnabled(): Boolean{
        // True only for the fourteen listed locales; any other locale disables the waiting paths
        // and the marketing upload.
        return (DateFormatterFactory.getInstance().isEnUsLocale()
                || DateFormatterFactory.getInstance().isEnGbLocale()
                || DateFormatterFactory.getInstance().isEnAuLocale()
                || DateFormatterFactory.getInstance().isEnCaLocale()
                || DateFormatterFactory.getInstance().isEnNzLocale()
                || DateFormatterFactory.getInstance().isEnIeLocale()
                || DateFormatterFactory.getInstance().isEnZaLocale()
                || DateFormatterFactory.getInstance().isEnInLocale()
                || DateFormatterFactory.getInstance().isEsEsLocale()
                || DateFormatterFactory.getInstance().isEsMxLocale()
                || DateFormatterFactory.getInstance().isDeDeLocale()
                || DateFormatterFactory.getInstance().isFrFrLocale()
                || DateFormatterFactory.getInstance().isItItLocale()
                || DateFormatterFactory.getInstance().isPtBrLocale())
    }

    /**
     * Returns true for a marketing locale with consent. Otherwise it starts only when no marketing
     * attribute upload is pending, so an unsupported locale with nothing pending still returns
     * true.
     */
    override suspend fun shouldStartLeanPlum(context: Context): Boolean{
        if (isMarketingEnabled()){
            if(dsManager.getMarketingConsent(context)){
                return true
            }
        }
        return !dsManager.isNeedToUploadMarketingAttributeTracking(context)
    }

    override fun getDeviceId(): String{
        if (isLeanPlumStarted()){
            // Returns an empty string both before start and when Leanplum has no device id.
            return Leanplum.getDeviceId() ?: "";
        }
        return ""
    }

    override suspend fun setUserId(context: Context, userId: String){
        if (!isLeanPlumStarted()){
            if(!isMarketingEnabled()) return
            suspendCancellableCoroutine<Boolean> { con ->
                if (!isLeanPlumStarted()){
                    startWaiters.add(con)
                } else con.resume(true)
            }
            setUserId(context, userId)
        } else{
            // Sets the same id in Leanplum and as the CleverTap identity. It then resets the saved
            // unread count to 0, keeping the badge flag, and forces a content update.
            Leanplum.setUserId(userId)
            setUserAttributesForCleverTap(mapOf("Identity" to userId))
            val dm = WidgetComponentProvider().getUtilityHelper(context)
            dm.setUnreadMessageShowMeBadgePair(context, Pair(0, dm.getUnreadMessageShowMeBadgePair(context).second))
            forceContentUpdate()
        }
    }

    override fun forceContentUpdate(trackMarketingComplete: Boolean) {
        if(isLeanPlumStarted()){
            // Before start, neither the update nor the completion event happens.
            Leanplum.forceContentUpdate { success ->
                trackForegroundMarketingComplete(trackMarketingComplete, success)
            }
        }
    }

    override fun setMessageDisplayEnabled(enable: Boolean){
        messageDisplayController.updateDisplayState(enable)
        LeanplumActions.setMessageDisplayController(messageDisplayController)

        // Turning display off re-registers the controller and then releases the messages it was
        // holding back.
        if (!enable)
            // Presents messages that were delayed by the display controller.
            LeanplumActions.triggerDelayedMessages()
    }

    override suspend fun shouldUploadUserMarketingAttributeToServer(context: Context): Boolean{
        // Uploading needs all three: a marketing locale, stored consent and a pending upload.
        if(!isMarketingEnabled()) return false
        if(!dsManager.getMarketingConsent(context)) return false
        if (!dsManager.isNeedToUploadMarketingAttributeTracking(context)) return false
        return true
    }

    override suspend fun removeExpiredMessages(context: Context){
        if(!isLeanPlumStarted()) return
        val dm = WidgetComponentProvider().getUtilityHelper(context)
        val c = dm.getUnreadMessageShowMeBadgePair(context)
        var count = c.first
        // Each expired unread message lowers the saved unread count by one.
        // For example, a saved 4 with two expired unread messages stores 2.
        getInboxMessages().forEach { message ->
            try {
                // A missing meta object or expiration_date, or a date that cannot be parsed,
                // throws or yields null, and that message is skipped and kept.
                val metaJson = message.getData()
                    ?.getJSONObject("meta")
                val expirationDateString = metaJson
                    ?.getString("expiration_date")
                if (expirationDateString != null) {
                    val expirationDate = DateFormatterFactory.getInstance().parseDate(expirationDateString)
                    // Only a date strictly before now counts as expired.
                    if(expirationDate != null && expirationDate.before(Date())){
                        // The read state is captured before remove so the unread count is lowered
                        // only for unread messages.
                        val wasRead = message.isRead
                        message.remove()
                        if (!wasRead) count -= 1
                    }
                }
            }catch (e: Exception){}
        }
        // The badge flag is written back unchanged; only the count moves.
        dm.setUnreadMessageShowMeBadgePair(context, Pair(count, c.second))
    }


    override suspend fun pushProfileAttributesToCleverTap(attrs: Map<String, Any>){
        if (isLeanPlumStarted()){
            val attrsModified = HashMap<String, Any?>()
            attrs.forEach { (k, v) ->
                attrsModified[k] = (v as? String)?.lowercase() ?: v
            }
            // Uses pushProfile, which updates the current CleverTap profile, unlike
            // setUserAttributesForCleverTap, which goes through onUserLogin.
            cleverTapApi?.pushProfile(attrsModified)
        } else{
            if(!isMarketingEnabled()) return
            suspendCancellableCoroutine<Boolean> { con ->
                if (!isLeanPlumStarted()){
                    startWaiters.add(con)
                } else con.resume(true)
            }
            pushProfileAttributesToCleverTap(attrs)
        }

    }

    /**
     * Returns false before Leanplum has started. After start, it clears the stored should-block
     * flag before delegating and returns whatever the block helper returns.
     */
    suspend fun blockUserOnLeanPlum(context: Context, userId: Long, block: Boolean):Any?{
        if(!isLeanPlumStarted()) return false
        WidgetComponentProvider().getUtilityHelper(context).setShouldBlockUserOnLeanPlum(context, false)
        return leanPlumBlockHelper.blockUser(context, userId, block)
    }

    /**
     * Removes the message from the Leanplum inbox if it is found there, and asks CleverTap to
     * delete the same id either way.
     */
    suspend fun deleteInboxMessage(id: String){

        val headerMessage = getInboxMessages().firstOrNull {
            it.messageId == id
        }
        headerMessage?.remove()

        this@LeanPlumHelper.cleverTapApi?.deleteInboxMessage(id)
    }

    /**
     * Before start nothing is downloaded and onCallBack is never called.
     */
    fun downloadInboxMessages(onCallBack: () -> Unit){
        if(isLeanPlumStarted())
            Leanplum.getInbox().downloadMessages(InboxDownloadCallback(onCallBack))
    }

    class InboxDownloadCallback(private val onCallBack: () -> Unit): InboxSyncedCallback(){
        /**
         * onCallBack runs whether or not the update succeeded.
         */
        override fun onForceContentUpdate(success: Boolean) {
            onCallBack()
        }
    }

    companion object
}
