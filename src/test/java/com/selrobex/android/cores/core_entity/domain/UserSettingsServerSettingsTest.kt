/*
 * Runs UserSettings' applyServerSettings on a server response and checks, from recorded calls,
 * what it stores and what it asks of the analytics tracker. TestApp implements Hilt's
 * GeneratedComponentManager so that component lookups through the application find the recording
 * store and tracker held in the companion object. Each recorder appends the method name and its
 * arguments other than the Continuation, then answers by a fixed map, by primitive return type or
 * by name. The test loads settings, clears the store record, applies one response with consents,
 * marketing off and streak type 0, then a second with streak type 3.
 */
package com.selrobex.android.cores.core_entity.domain

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.usersettings.UserSettingsDTO
import com.selrobex.android.cores.core_common_utils.abstract_entity.EntityReference
import com.selrobex.android.cores.core_common_utils.abstract_entity.SessionProvider
import com.selrobex.android.cores.core_common_utils.utils.AnalyticsProvider
import com.selrobex.android.cores.core_common_utils.utils.AnalyticsTracker
import com.selrobex.android.cores.core_common_utils.utils.ClientProvider
import com.selrobex.android.cores.core_common_utils.utils.DateTimeHelper
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import consents.UserConsents
import dagger.hilt.internal.GeneratedComponent
import dagger.hilt.internal.GeneratedComponentManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
@Config(application = UserSettingsServerSettingsTest.TestApp::class)
class UserSettingsServerSettingsTest {

    /** Hands the store and tracker below to WidgetComponentProvider, as the app's component does. */
    class TestApp : Application(), GeneratedComponentManager<Any> {
        /**
         * One object implements both providers, so a cast to either finds it.
         */
        override fun generatedComponent(): Any = object : GeneratedComponent, ClientProvider, AnalyticsProvider {
            override fun dataStore(): SuspendDataStore = store
            override val analyticsTracker: AnalyticsTracker = tracker
        }
    }

    companion object {
        /**
         * Companion lists live as long as the class; storeCalls is cleared before each apply, but
         * trackerCalls is never cleared.
         */
        val storeCalls = mutableListOf<Pair<String, List<Any?>>>()
        val trackerCalls = mutableListOf<Pair<String, List<Any?>>>()

        /** Records each call without its Continuation; getters answer "never stored". */
        private fun <T> recorder(type: Class<T>, calls: MutableList<Pair<String, List<Any?>>>, answers: Map<String, Any?>): T =
            type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, args ->
                val plain = args.orEmpty().filter { it !is kotlin.coroutines.Continuation<*> }
                // Dropping the Continuation makes a suspend call record the same arguments as a
                // plain one.
                calls.add(method.name to plain)
                // Order matters. A suspend getter returns Object, so it skips the primitive checks
                // and is answered by name; "getUserSettingsUserConsent" ends in "Consent" and gets
                // null only because its rule comes before the "Consent" rule.
                when {
                    method.name in answers -> answers[method.name]
                    method.returnType == java.lang.Boolean.TYPE -> false
                    method.returnType == Integer.TYPE -> 0
                    method.returnType == java.lang.Long.TYPE -> 0L
                    method.returnType == Void.TYPE -> null
                    method.name.endsWith("Label") || method.name == "getGuid" || method.name == "getPremiumInfo" -> ""
                    method.name == "getUserSettingsUserConsent" -> null
                    method.name.startsWith("is") || method.name.endsWith("State") || method.name.endsWith("Consent") ||
                        method.name.endsWith("Tracking") -> false
                    else -> Unit
                }
            })

        /**
         * The store has no fixed answers, so every getter reads as never stored.
         */
        val store: SuspendDataStore = recorder(SuspendDataStore::class.java, storeCalls, emptyMap())
        /**
         * The tracker reports itself initialized with tracking off, and blockUserOnIterable
         * answers true.
         */
        val tracker: AnalyticsTracker = recorder(
            AnalyticsTracker::class.java, trackerCalls,
            mapOf("isIterableInitialized" to true, "isTrackingEnabled" to false, "shouldStartIterable" to false,
                "blockUserOnIterable" to true)
        )
    }

    /**
     * Stands in as the session member with id 42; refreshSession returns the same reference.
     */
    private fun member(id: Long) = object : EntityReference {
        override suspend fun refreshSession(context: Context): EntityReference? = this
        override fun idParamValue() = id
        override fun flParamValue(): String? = null
        override fun sParamValue(): String? = null
        override fun dParamValue(): String? = null
        override fun userId() = id
        override fun userName(): String? = "member"
        override fun getEmail(): String? = "member@example.com"
        override fun isActive() = true
    }

    /**
     * Second recorded argument of the only call with that name; single fails if the setter ran
     * zero times or more than once.
     */
    private fun storedFlag(name: String): Any? = storeCalls.single { it.first == name }.second[1]

    @Test
    fun serverSettingsStoreConsentsBlockAnOptedOutMemberAndIgnoreAnUnsetStreakType() = runBlocking {
        // A recording DateTimeHelper with no fixed answers, kept in a list the test never reads.
        GeneralUtilsHolder.generalUtils = recorder(DateTimeHelper::class.java, mutableListOf(), emptyMap())
        val context = ApplicationProvider.getApplicationContext<TestApp>()
        // Id 42 comes back below as an argument of blockUserOnIterable.
        SessionProvider.set(member(42))
        val settings = UserSettings.loadCustomMealHeadingsSettings(context)
        // Clears the writes made while loading settings, so only the response's writes are
        // checked.
        storeCalls.clear()

        val response = UserSettingsDTO().apply {
            setMarketingAttributeTracking(false)
            setUserConsents(object : UserConsents {
                override fun getTermsAndConditions(): String? = null
                override fun getEmails(): String? = "true"
                override fun getMarketingMaterial(): String? = "TRUE"
                override fun getPushNotifications(): String? = null
                override fun setEmails(emails: String?) {}
                override fun setPushNotifications(pushNotifications: String?) {}
                override fun setMarketingMaterial(marketingMaterial: String?) {}
            })
            setStreakType(0)
        }
        with(UserSettings) { response.applyServerSettings(context, settings, store) }

        assertEquals(false, storedFlag("setUserSettingsMarketingAttributeTracking"))
        // Only the exact text "true" counts; an unsent push consent falls back to the stored one.
        assertEquals(true, storedFlag("setEmailConsent"))
        assertEquals(false, storedFlag("setMarketingConsent"))
        assertFalse(storeCalls.any { it.first == "setPushConsent" })
        // A null terms consent is stored as false, whereas the null push consent is not written at
        // all.
        assertEquals(false, storedFlag("setTermsConsent"))
        assertTrue(trackerCalls.any { it.first == "disablePush" })
        // Marketing turned off while the tracker holds a session: the member is blocked on it.
        assertEquals(listOf(context, 42L, true), trackerCalls.single { it.first == "blockUserOnIterable" }.second)
        // Streak type 0 writes nothing.
        assertFalse(storeCalls.any { it.first == "setStreakType" })

        with(UserSettings) { UserSettingsDTO().apply { setStreakType(3) }.applyServerSettings(context, settings, store) }
        // Streak type 3 is written once, with 3 as its only recorded argument.
        assertEquals(listOf<Any?>(3), storeCalls.single { it.first == "setStreakType" }.second)
    }
}
