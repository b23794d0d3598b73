package locator

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import com.leanplum.Leanplum
import com.selrobex.android.cores.core_entity.domain.FSNotificationChannels
import dagger.hilt.android.EntryPointAccessors
import com.selrobex.android.cores.core_common_utils.abstract_entity.LeanPlumChannel
import subscriptions.ChannelSubscriptionStatusChanger

/**
 * Hands the app-foreground operations the Leanplum helpers: the messaging helper, the reader of the
 * push channel's status and the channel subscription changer.
 */
class ServiceLocator {

    fun leanPlumHelper(context: Context) = LeanPlumHelper(context.applicationContext)

    fun channelSubscriptionUpdater(context: Context) = ChannelSubscriptionUpdater(context.applicationContext)

    fun channelSubscriptionStatusChanger(context: Context) = ChannelSubscriptionStatusChanger()

    /** Leanplum messaging for the user: events and user attributes (Leanplum's SDK is the stand-in in stubs/). */
    class LeanPlumHelper(private val appContext: Context) {
        /** Leanplum is enabled once it has started. */
        val isEnabled: Boolean
            get() = Leanplum.hasStarted()

        /**
         * Starts Leanplum when it has not started yet, through the app's marketing helper, which then takes the
         * CleverTap instance and listens for its display units.
         */
        suspend fun ensureInitialized() {
            if (!Leanplum.hasStarted()) {
                EntryPointAccessors.fromApplication(appContext, MarketingEntryPoint::class.java).marketingHelper()
                    .start(appContext, mutableMapOf(), FSNotificationChannels.Others)
            }
        }

        /** Records the channel statuses as the user's message-channel attributes ("MSG-push", ...). */
        fun trackEvent(attributes: Map<String, Any>) {
            Leanplum.setUserAttributes(attributes)
        }

        fun updateAttributes(attributes: Map<String, Any>) {
            Leanplum.setUserAttributes(attributes)
        }
    }

    /** The app's one marketing helper (Leanplum, CleverTap and the display units it hands on). */
    interface MarketingEntryPoint {
        fun marketingHelper(): com.selrobex.android.cores.core_common_utils.utils.LeanPlumHelper
    }

    /** The device's subscription to a channel. */
    data class ChannelStatus(val channel: LeanPlumChannel, val isSubscribed: Boolean)

    /** Reads the push channel's status: whether the app may show notifications on this device. */
    class ChannelSubscriptionUpdater(private val appContext: Context) {
        fun updateStatuses(onError: (Exception) -> Unit, onStatus: (ChannelStatus) -> Unit) {
            val enabled = try {
                NotificationManagerCompat.from(appContext).areNotificationsEnabled()
            } catch (e: Exception) {
                onError(e)
                return
            }
            onStatus(ChannelStatus(LeanPlumChannel.PUSH_NOTIFICATION, enabled))
        }
    }
}
