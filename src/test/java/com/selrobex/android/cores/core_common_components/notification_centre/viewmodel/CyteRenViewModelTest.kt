package com.selrobex.android.cores.core_common_components.notification_centre.viewmodel

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import app.notificationcentre.NotificationCentreStateMapper
import app.notificationcentre.DefaultTabDeterminer
import com.selrobex.android.cores.core_common_components.notification_centre.routing.NotificationCentreEvents
import com.selrobex.android.cores.core_common_components.notification_centre.routing.NotificationCentreEvents.NotificationCentreEvent
import com.selrobex.android.cores.core_common_components.notification_centre.viewmodel.CyteRenViewModel.State.CurrentTab
import com.selrobex.android.cores.core_common_utils.utils.AnalyticsTracker
import com.selrobex.android.cores.core_common_utils.utils.BroadcastSupportHolder
import com.selrobex.android.cores.core_common_utils.utils.FileIOSupportHolder
import com.selrobex.android.cores.core_common_utils.utils.FileStorageManager
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.util.BroadcastSupport
import java.lang.reflect.Proxy
import notifications.UnreadNotificationsCountProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Opening the notification centre: which tab it starts on, and what that tab's opening does. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CyteRenViewModelTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * The second argument of each setNotificationNewFeatureViewed call, in call order.
     */
    private val viewedWrites = mutableListOf<Boolean>()
    private val notificationBroadcasts = mutableListOf<Intent>()

    /** Inbox and community read; the what's-new page unread. */
    private fun openSheet(savedState: Map<String, Any>): CyteRenViewModel {
        // Uses the real BroadcastSupport so a notifications-changed broadcast reaches the receiver
        // registered next.
        BroadcastSupportHolder.broadcastSupport = BroadcastSupport
        BroadcastSupport.register(context, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                notificationBroadcasts += intent
            }
        }, BroadcastSupport.ACTION_NOTIFICATIONS_CHANGED)
        // Every FileStorageManager call answers false.
        FileIOSupportHolder.fileIOSupport = Proxy.newProxyInstance(
            javaClass.classLoader, arrayOf(FileStorageManager::class.java)
        ) { _, _, _ -> false } as FileStorageManager
        // The what's-new feature reads as not yet viewed; store calls not named here answer null.
        val store = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SuspendDataStore::class.java)) { _, method, args ->
            when (method.name) {
                "getNotificationNewFeatureViewed" -> false
                "setNotificationNewFeatureViewed" -> Unit.also { viewedWrites += args[1] as Boolean }
                "clearCurrentNotificationNewFeatureVersionNumber" -> false
                else -> null
            }
        } as SuspendDataStore
        // fetchUnreadInboxCount answers 0; any other tracker call answers null.
        val inbox = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AnalyticsTracker::class.java)) { _, method, _ ->
            if (method.name == "fetchUnreadInboxCount") 0 else null
        } as AnalyticsTracker
        val community = object : UnreadNotificationsCountProvider {
            override fun getUnreadCount() = 0
        }
        // The empty observer gives viewState an active observer, so its value stays current while
        // the tests read it.
        return CyteRenViewModel(
            context, NotificationCentreEvents(), NotificationCentreStateMapper(context), store, inbox, community,
            DefaultTabDeterminer(), SavedStateHandle(savedState)
        ).also { vm -> vm.viewState.observeForever { } }
    }

    @Test
    fun theUnreadWhatsNewPageOpensFirstAndIsMarkedRead() {
        val vm = openSheet(emptyMap())
        // Without idling, the opening work queued on the main looper would not have run before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(CurrentTab.WHATS_NEW, vm.getCurrentState()?.currentTab)
        // With empty saved state, what's-new is chosen: the event is ShowAppInbox, one true write
        // and one broadcast follow, and the what's-new marker is hidden.
        assertEquals(NotificationCentreEvent.ShowAppInbox, vm.events.value)
        assertEquals(listOf(true), viewedWrites)
        assertEquals(1, notificationBroadcasts.size)
        assertTrue(vm.viewState.value!!.isWhatsNewTabSelected)
        assertFalse(vm.viewState.value!!.isWhatsNewNotificationVisible)
    }

    @Test
    fun aSheetOpenedForTheInboxStartsThereAndLeavesWhatsNewUnread() {
        // The "should_select_app_inbox_tab" flag selects the inbox tab instead.
        val vm = openSheet(mapOf("should_select_app_inbox_tab" to true))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(CurrentTab.APP_INBOX, vm.getCurrentState()?.currentTab)
        // Opening the inbox sends ShowInboxSettings, writes nothing, broadcasts nothing and leaves
        // the what's-new marker visible.
        assertEquals(NotificationCentreEvent.ShowInboxSettings, vm.events.value)
        assertTrue(viewedWrites.isEmpty())
        assertTrue(notificationBroadcasts.isEmpty())
        assertTrue(vm.viewState.value!!.isAppInboxTabSelected)
        assertTrue(vm.viewState.value!!.isWhatsNewNotificationVisible)
    }
}
