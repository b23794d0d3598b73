/*
 * Builds one AvoEventTracker whose events, identify calls and user properties go to a RudderStack
 * client, each tagged with the Firebase Analytics app instance id as the "ga4AppInstanceId"
 * external id. saveData creates and caches the tracker and prefetches the app instance id. If the
 * store's loadData reports true, it then either re-identifies an already identified user or sends
 * language and region user properties. The forwarding listener launches each call on one
 * background thread in the process lifecycle scope and checks the store again before every call.
 * rudderStackHelperImpl is lateinit, so it must be assigned before any method here runs.
 */
package com.selrobex.android.cores.core_common_utils.utils

import android.content.Context
import app.analytics.AvoEventTracker
import app.analytics.EventListener
import app.factories.WidgetComponentProvider
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.selrobex.android.cores.core_common_utils.abstract_entity.EntityInstanceHolder
import com.google.firebase.analytics.FirebaseAnalytics
import com.rudderstack.android.sdk.core.RudderClient
import com.rudderstack.android.sdk.core.RudderOption
import com.rudderstack.android.sdk.core.RudderProperty
import com.rudderstack.android.sdk.core.RudderTraits
import java.util.Locale
import java.util.concurrent.Executors
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import sh.avo.Avo.AppLanguageCode
import sh.avo.Avo.AppRegionCode
import sh.avo.AvoEnv
import com.google.android.gms.tasks.OnCanceledListener
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task

class AvoHelperImpl(applicationContext: Context): AsyncDataLoader {
    /**
     * Its loadData result gates every RudderStack call in this class, and its saveData supplies
     * the RudderClient that is used.
     */
    lateinit var rudderStackHelperImpl: AsyncDataStore
    private val context = applicationContext
    /**
     * All forwarded calls are launched on this single background thread.
     */
    private val dispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    private var avoInstance: AvoEventTracker? = null
    /**
     * Filled by saveData or lazily by safelyGetAppInstanceId. It stays null after a failed or
     * timed-out fetch, so the next use fetches again.
     */
    private var cachedAppInstanceId: String? = null

    /**
     * Does nothing when the store reports false; otherwise it identifies on the store's client
     * with the app instance id attached.
     */
    override suspend fun loadData() {
        val success = rudderStackHelperImpl.loadData()
        if (!success) return
        val client = rudderStackHelperImpl.saveData()
        safeIdentifyWithAppInstanceId(client, "")
    }

    override suspend fun saveData(): AvoEventTracker {
        // Later calls return the tracker from the first call, so the destination setup and user
        // setup below run once per helper.
        avoInstance?.let { return it }
        val instance = AvoEventTracker(AvoEnv.PROD, createRudderStackDestination())
        // Stored before the suspending fetch below, so a call made during that wait already gets
        // this instance.
        avoInstance = instance

        // Waits at most 10000 ms. On timeout the cache stays null and safelyGetAppInstanceId
        // fetches again on first use.
        cachedAppInstanceId = withTimeoutOrNull(10000) { fetchFirebaseAppInstanceId() }
        return rudderStackHelperImpl.loadData().run {
            // When tracking is off, the tracker is returned without any user setup.
            if (!this) return instance

            val client = rudderStackHelperImpl.saveData()
            val utilityHelper = WidgetComponentProvider().getUtilityHelper(context)
            // A user already marked as identified only gets an identify by entity id, and only
            // when the client context has no GA4 id entry. No properties are sent in that case.
            if (utilityHelper.isUserIdentifiedInRudderstack(context)) {
                if (!hasGa4AppInstanceId(client)) {
                    EntityInstanceHolder.getInstance()?.run {
                        getInstance2(context, false)?.run {
                            safeIdentifyWithUserId(client, entityId)
                        }
                    }
                }
                return@run instance
            }

            EntityInstanceHolder.getInstance()?.run {
                // A non-local return: with no entity, saveData returns the tracker without setting
                // properties.
                val entity = getInstance2(context, false) ?: return instance
                val entityId = entity.entityId
                // Both codes are uppercased with Locale.ROOT so that matching does not depend on
                // the device locale. The language is compared with underlying and the region with
                // the enum name; for example, "de" becomes "DE" before the lookup.
                val region = utilityHelper.getMarketCode(context).uppercase(Locale.ROOT)
                val language = utilityHelper.getLanguageCode(context).uppercase(Locale.ROOT)
                val appLanguageCode =
                    AppLanguageCode.values().firstOrNull { it.underlying == language }
                val appRegionCode = AppRegionCode.values().firstOrNull { it.name == region }
                // Properties are sent and the identified flag is set only when both codes match an
                // enum value. Otherwise the flag stays unset and this branch runs again on a later
                // first saveData.
                if (appLanguageCode != null && appRegionCode != null) {
                    instance.setUserProperties(
                        entityId.toString(),
                        appLanguageCode,
                        appRegionCode
                    )
                    utilityHelper.setUserIdentifiedInRudderstack(context, true)
                }
            }

            instance
        }
    }

    /**
     * Forwards Avo calls to RudderStack, tagging each one with the GA4 app instance id.
     */
    private fun createRudderStackDestination() = object : EventListener {
        override fun logEvent(eventName: String, eventProperties: Map<String, *>) {
            launchIfTrackingEnabled { client ->
                client.track(
                    eventName,
                    RudderProperty().putValue(eventProperties),
                    RudderOption().putExternalId("ga4AppInstanceId", safelyGetAppInstanceId())
                )
            }
        }
        override fun identify(userId: String) {
            launchIfTrackingEnabled { client ->
                client.identify(
                    userId,
                    null,
                    RudderOption().putExternalId("ga4AppInstanceId", safelyGetAppInstanceId())
                )
            }
        }
        override fun onReset() {
            // Runs on the caller's thread against the global RudderClient and skips the store
            // check that other calls use.
            RudderClient.getInstance()?.reset()
        }

        override fun setUserProperties(userId: String, userProperties: Map<String, *>) {
            launchIfTrackingEnabled { client ->
                val existingTraitsGroup: Map<String, *> = try {
                    client.rudderContext?.traits ?: emptyMap<String, Any?>()
                } catch (e: Exception) {
                    emptyMap<String, Any?>()
                }
                // If either map is empty, the result is false, so identify is sent. For equal
                // sizes, every stored pair must match. For different sizes, every new pair must
                // appear in the stored map; for example, stored {a=1,b=2} and new {a=1} count as
                // equal, and nothing is sent.
                fun areMapsEqual(map1: Map<String, *>, map2: Map<String, *>): Boolean {
                    return if (map1.isNotEmpty() && map2.isNotEmpty()) {
                        if (map1.size == map2.size) {
                            map1.all { (key, value) -> map2[key] == value }
                        } else {
                            map2.all { (key, value) -> map1[key] == value }
                        }
                    } else {
                        false
                    }
                }

                // Identify with traits is sent only when the comparison reports a difference,
                // which avoids repeating unchanged properties.
                if (!areMapsEqual(existingTraitsGroup, userProperties)) {
                    val rudderTraits = RudderTraits()
                    userProperties.forEach { rudderTraits.put(it.key, it.value) }
                    client.identify(
                        userId,
                        rudderTraits,
                        RudderOption().putExternalId(
                            "ga4AppInstanceId",
                            safelyGetAppInstanceId()
                        )
                    )
                }
            }
        }
    }

    private fun launchIfTrackingEnabled(block: suspend (RudderClient) -> Unit) {
        ProcessLifecycleOwner.get().lifecycleScope.launch(dispatcher) {
            // The store is checked on every launch, so calls made while it reports false are
            // dropped, not queued.
            if (!rudderStackHelperImpl.loadData()) return@launch
            val client = rudderStackHelperImpl.saveData()
            block(client)
        }
    }

    // The last GA4 external id entry decides whether an id is present.
    private fun hasGa4AppInstanceId(client: RudderClient): Boolean {
        val externalIdsList = client.rudderContext?.externalIds ?: return false

        var hasId = false
        externalIdsList.forEach { externalId ->
            if (externalId.containsKey("type") && externalId["type"] == "ga4AppInstanceId") {
                // An entry counts as present only when its "id" key exists and holds a non-null
                // value.
                hasId = externalId.containsKey("id") && externalId["id"] != null
            }
        }
        return hasId
    }

    private suspend fun safeIdentifyWithUserId(client: RudderClient, userId: Long) {
        safeIdentifyWithAppInstanceId(client, userId.toString())
    }

    private suspend fun safeIdentifyWithAppInstanceId(client: RudderClient, userId: String) {
        // Without a client context, nothing is sent.
        if (client.rudderContext == null) return
        try {
            client.identify(
                userId,
                null,
                RudderOption().putExternalId(
                    "ga4AppInstanceId",
                    safelyGetAppInstanceId()
                )
            )
        } catch (e: NullPointerException) {
            LoggerHolder.logger.logException("AvoHelperImpl", e)
        }
    }

    private suspend fun safelyGetAppInstanceId(): String? {
        // A cached id is returned without suspending or calling Firebase.
        cachedAppInstanceId?.let { return it }
        cachedAppInstanceId = fetchFirebaseAppInstanceId()
        // A null result is not cached, so this report is sent again on each call that fails to get
        // an id.
        if (cachedAppInstanceId == null) {
            val errorMessage = "AppInstanceId is null"
            val additionalMetrics = mutableMapOf<String, String?>(
                "firebaseAppInstanceId" to "is null",
            )
            LoggerHolder.logger.reportWithExtras(
                "AvoHelperImpl",
                additionalMetrics,
                Exception(errorMessage)
            )
        }
        return cachedAppInstanceId
    }

    /**
     * Suspends until the Firebase task reports success with its value, or failure or cancellation
     * with null. Because the wait is cancellable, withTimeoutOrNull can abandon it.
     */
    private suspend fun fetchFirebaseAppInstanceId(): String? = suspendCancellableCoroutine { cont ->
        val appInstanceIdTask = FirebaseAnalytics.getInstance(context).appInstanceId
        appInstanceIdTask.addOnSuccessListener(AppInstanceIdCallback(cont))
        appInstanceIdTask.addOnFailureListener(AppInstanceIdFailureListener(cont))
        appInstanceIdTask.addOnCanceledListener(AppInstanceIdCancelListener(cont))
        appInstanceIdTask.addOnCompleteListener(AppInstanceIdCompleteListener)
    }

    private class AppInstanceIdCallback(private val continuation: Continuation<String?>) :
        OnSuccessListener<String?> {
        /**
         * The success value is passed through unchanged and may itself be null.
         */
        fun resumeWithAppInstanceId(appInstanceId: String?) {
            continuation.resume(appInstanceId)
        }

        override fun onSuccess(appInstanceId: String?) {
            resumeWithAppInstanceId(appInstanceId)
        }
    }

    private class AppInstanceIdFailureListener(private val continuation: Continuation<String?>) :
        OnFailureListener {
        override fun onFailure(e: Exception) {
            // The exception is discarded, so callers cannot tell a failure from a missing id.
            continuation.resume(null)
        }
    }

    private class AppInstanceIdCancelListener(private val continuation: Continuation<String?>) :
        OnCanceledListener {
        override fun onCanceled() {
            continuation.resume(null)
        }
    }

    private object AppInstanceIdCompleteListener : OnCompleteListener<String?> {
        override fun onComplete(task: Task<String?>) {}
    }
}
