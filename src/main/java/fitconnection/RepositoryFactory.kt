package fitconnection

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.health.connect.client.HealthConnectClient
import androidx.health.connect.client.permission.HealthPermission
import androidx.health.connect.client.records.StepsRecord
import androidx.health.connect.client.records.TotalCaloriesBurnedRecord
import com.selrobex.android.cores.core_common_utils.utils.SyncContext

/**
 * Builds the Health Connect connection for a screen's activity.
 */
class RepositoryFactory {
    fun create(activity: Activity): HealthConnectConnection = HealthConnectConnection(activity)
}

/**
 * Connects the app to Health Connect: without Health Connect on the phone it opens its store page,
 * otherwise it asks for the read permissions (steps and calories burned) through the screen's
 * permission launcher. [requestConnection]'s callback runs once the request is over.
 */
class HealthConnectConnection(private val activity: Activity) {

    private val permissions: Set<String> = setOf(
        HealthPermission.getReadPermission(StepsRecord::class),
        HealthPermission.getReadPermission(TotalCaloriesBurnedRecord::class),
    )

    fun requestConnection(host: SyncContext, redirectToPlayStore: Boolean, onFinished: () -> Unit) {
        // Without a missing permission there is nothing to ask for.
        if (!redirectToPlayStore) {
            onFinished()
            return
        }
        if (HealthConnectClient.getSdkStatus(activity) != HealthConnectClient.SDK_AVAILABLE) {
            openStorePage()
            onFinished()
            return
        }
        host.loadSyncItems(permissions) { onFinished() }
    }

    private fun openStorePage() {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$HEALTH_CONNECT_PACKAGE"))
            .setPackage("com.android.vending")
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            activity.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$HEALTH_CONNECT_PACKAGE"))
            )
        }
    }

    companion object {
        private const val HEALTH_CONNECT_PACKAGE = "com.google.android.apps.healthdata"
    }
}
