package com.selrobex.android.features.feature_exercise.util

import android.content.Context
import androidx.lifecycle.lifecycleScope
import app.factories.WidgetComponentProvider
import com.selrobex.android.R
import com.selrobex.android.cores.core_common_utils.abstract_entity.ActivityHost
import com.selrobex.android.cores.core_common_utils.abstract_entity.IActivitySource
import com.selrobex.android.cores.core_common_utils.utils.ActivitySourceEnumMappingKey
import com.selrobex.android.cores.core_common_utils.utils.AnalyticsUtilsHolder
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import com.selrobex.android.features.feature_exercise.FitReadSupport
import com.selrobex.android.features.feature_exercise.FitSupport
import com.selrobex.android.features.feature_exercise.GoogleHealthConnectHelper
import com.selrobex.android.features.feature_exercise.requestReadTotalCaloriesBurnedAndStepsPermissions
import com.selrobex.android.cores.core_common_utils.utils.SyncContext
import com.selrobex.android.features.feature_exercise.service.SHealthReadService
import com.selrobex.android.features.feature_exercise.ui.fragments.DeAuthorizeGarminDialog
import com.selrobex.android.features.feature_exercise.ui.fragments.DeAuthorizeGoogleHealthConnectDialog
import com.selrobex.android.features.feature_exercise.ui.fragments.TurnOffExerciseDiaryDialog
import com.selrobex.android.ui.fragments.ActivitySourceFragment
import com.selrobex.android.util.BroadcastSupport
import android.os.Bundle

/**
 * The exercise sources the app can take its activity data from. Each value keeps the custom
 * ordinal of the [ActivitySourceEnumMappingKey] of its name: that number is what is stored and sent
 * to the server. Sources read on the phone (Google Fit, Samsung Health, Health Connect) are
 * "from client"; sources linked through the server (Fitbit, Garmin, Google Health) are "from
 * server".
 */
enum class ActivitySource(
    private val mappingKey: ActivitySourceEnumMappingKey,
    private val labelResId: Int,
    private val analyticsKey: String,
    override val isThirdPartyDataFromClient: Boolean = false,
    override val isThirdPartyDataFromServer: Boolean = false,
) : IActivitySource {
    None(ActivitySourceEnumMappingKey.None, R.string.activity_source_none, "none"),
    AppleHealth(ActivitySourceEnumMappingKey.AppleHealth, R.string.activity_source_apple_health, "apple_health",
        isThirdPartyDataFromClient = true),
    Selrobex(ActivitySourceEnumMappingKey.Selrobex, R.string.activity_source_in_app, "selrobex"),
    Fitbit(ActivitySourceEnumMappingKey.Fitbit, R.string.activity_source_fitbit, "fitbit",
        isThirdPartyDataFromServer = true) {
        override suspend fun connect(fragment: ActivityHost): Boolean {
            val ctx: Context = fragment.dialogBuilder ?: return false
            connectFitbit(ctx, fragment)
            return true
        }
    },
    GoogleFit(ActivitySourceEnumMappingKey.GoogleFit, R.string.activity_source_google_fit, "google_fit",
        isThirdPartyDataFromClient = true) {
        override fun disconnect(fragment: ActivityHost, nextActivitySource: IActivitySource): Boolean {
            fragment.dialogBuilder?.let { FitSupport.disconnect(it) }
            return true
        }

        override suspend fun tryReadAllData(appContext: Context): Boolean {
            FitReadSupport.run(appContext)
            return true
        }

        override suspend fun readDataFromDate(context: Context, dateInt: Int) {
            FitReadSupport.run(context)
        }
    },
    GoogleHealthConnect(ActivitySourceEnumMappingKey.GoogleHealthConnect,
        R.string.activity_source_google_health_connect, "google_health_connect",
        isThirdPartyDataFromClient = true) {
        override suspend fun connect(fragment: ActivityHost): Boolean {
            val ctx: Context = fragment.dialogBuilder ?: return false
            connectGoogleHealthConnect(ctx, fragment, this)
            return true
        }

        override fun disconnect(fragment: ActivityHost, nextActivitySource: IActivitySource): Boolean =
            showDisconnectDialog(fragment, DeAuthorizeGoogleHealthConnectDialog(), nextActivitySource)
    },
    SamsungHealth(ActivitySourceEnumMappingKey.SamsungHealth, R.string.activity_source_samsung_health,
        "samsung_health", isThirdPartyDataFromClient = true) {
        override suspend fun tryReadAllData(appContext: Context): Boolean {
            SHealthReadService.start(appContext, false, false)
            return true
        }

        override suspend fun readDataFromDate(context: Context, dateInt: Int) {
            SHealthReadService.start(context, false, false)
        }
    },
    Garmin(ActivitySourceEnumMappingKey.Garmin, R.string.activity_source_garmin, "garmin",
        isThirdPartyDataFromServer = true) {
        override suspend fun connect(fragment: ActivityHost): Boolean {
            val ctx: Context = fragment.dialogBuilder ?: return false
            connectGarmin(ctx, fragment)
            return true
        }

        override fun disconnect(fragment: ActivityHost, nextActivitySource: IActivitySource): Boolean =
            showDisconnectDialog(fragment, DeAuthorizeGarminDialog(), nextActivitySource)
    },
    GoogleHealth(ActivitySourceEnumMappingKey.GoogleHealth, R.string.activity_source_google_health,
        "google_health", isThirdPartyDataFromServer = true) {
        override suspend fun connect(fragment: ActivityHost): Boolean {
            val ctx: Context = fragment.dialogBuilder ?: return false
            connectGoogleHealth(ctx, fragment)
            return true
        }
    };

    /** The label shows "Done" while the source stays the same, "Save" once it changes. */
    override fun getActionBarButtonText(context: Context, previousActivitySource: IActivitySource): String =
        context.getString(if (previousActivitySource == this) R.string.done else R.string.save)

    /** Stores this source on the phone, and, when the source changes, the linking date for sources other than Fitbit. */
    override suspend fun setAsActivitySource(context: Context) {
        val store = WidgetComponentProvider().getUtilityHelper(context)
        if (store.getActivitySource(context) == this) return
        store.setActivitySource(context, toCustomOrdinal())
        setThirdPartyNonFitbitLinkingDate(context)
    }

    /**
     * A source with nothing to link switches at once: the host sends it to the server and applies
     * it. Linked sources override this with their own dialogs.
     */
    override suspend fun connect(fragment: ActivityHost): Boolean {
        val ctx: Context = fragment.dialogBuilder ?: return false
        val previous = WidgetComponentProvider().getUtilityHelper(ctx).getActivitySource(ctx)
        fragment.configure(ctx, this, previous)
        return true
    }

    /** True when the next source may connect right away. */
    override fun disconnect(fragment: ActivityHost, nextActivitySource: IActivitySource): Boolean = true

    override fun onSelectedBroadcast(context: Context) {
        BroadcastSupport.broadcastIntent(context, this)
    }

    /** Sends this source to the server; only when the server takes it is it stored on the phone. */
    override suspend fun manageServerActivitySource(
        appContext: Context,
        previousActivitySource: IActivitySource
    ): Boolean {
        val result = CommunicationHelper.AccountSettings.setActivitySource(appContext, this)
        if (result.isNullOrEmpty()) return false
        setAsActivitySource(appContext)
        return true
    }

    override suspend fun tryReadAllData(appContext: Context): Boolean = false

    override fun getThirdPartyExerciseIcon(): Int = when (this) {
        Fitbit -> R.drawable.fitbit_icon
        GoogleFit -> R.drawable.google_fit_icon
        GoogleHealthConnect -> R.drawable.health_connect_icon
        SamsungHealth -> R.drawable.samsung_health_icon
        Garmin -> R.drawable.garmin_icon
        GoogleHealth -> R.drawable.google_health_icon
        AppleHealth -> R.drawable.ic_health_app_24px
        else -> R.drawable.ic_selrobex_keyhole_40px
    }

    override val onOffAnalyticsText: String
        get() = if (this == None) "Off" else "On"

    override fun shouldShowLastSyncText(): Boolean = isThirdPartyDataFromClient || isThirdPartyDataFromServer

    override fun toCustomString(appContext: Context): String = appContext.getString(labelResId)

    override fun toCustomOrdinal(): Int = mappingKey.customOrdinal

    override fun toGAString(): String = name

    override fun toBigQueryAnalyticsString(): String = analyticsKey

    override fun toAnalyticsString(): String = analyticsKey

    override suspend fun readDataFromDate(context: Context, dateInt: Int) {}

    override suspend fun setThirdPartyNonFitbitLinkingDate(context: Context) {
        if (this == Fitbit || !(isThirdPartyDataFromClient || isThirdPartyDataFromServer)) return
        // Clearing the stored date makes the next read store today's date as the linking date.
        val store = WidgetComponentProvider().getUtilityHelper(context)
        store.getThirdPartyNonFitbitLinkingDate2(context)
        store.getThirdPartyNonFitbitLinkingDate(context)
    }

    /** Turning exercise off asks first; the dialog hands None to the host when confirmed. */
    override suspend fun onExerciseVisibilityValueChanged(fragment: ActivityHost) {
        showDisconnectDialog(fragment, TurnOffExerciseDiaryDialog(), None)
    }

    override suspend fun trackBigQueryIntegrationChosenEvent(context: Context) {
        AnalyticsUtilsHolder.analyticsUtils.getInstanceFor(context).logEvent("Integration", "Chosen", toBigQueryAnalyticsString(), 1)
    }

    override suspend fun trackBigQueryIntegrationSuccessEvent(context: Context) {
        AnalyticsUtilsHolder.analyticsUtils.getInstanceFor(context).logEvent("Integration", "Success", toBigQueryAnalyticsString(), 1)
    }

    /** Health Connect after its dialog: its read permissions are asked for; once granted it becomes the source and the week is read. */
    suspend fun afterDialogConfirmed(fragment: ActivityHost) {
        val nonNullContext: Context = fragment.dialogBuilder ?: return
        val helper = WidgetComponentProvider().getCoreRepository(nonNullContext) as GoogleHealthConnectHelper
        requestReadTotalCaloriesBurnedAndStepsPermissions(helper, true, fragment as SyncContext, helper.permissions)
    }

    /** Shows a confirmation that hands [next] back to the host; false, as nothing connects yet. */
    protected fun showDisconnectDialog(fragment: ActivityHost, dialog: ActivitySourceFragment, next: IActivitySource): Boolean {
        val manager = fragment.dialogBuilder?.supportFragmentManager ?: return false
        dialog.arguments = Bundle().apply { putInt("others_third_party_activity_source", next.toCustomOrdinal()) }
        dialog.setActivitySource(next)
        dialog.setCallback(fragment)
        dialog.show(manager, dialog.javaClass.simpleName)
        return false
    }

    companion object {
        /** The source stored under this custom ordinal; an unknown number gives None. */
        @JvmStatic
        fun fromCustomOrdinal(customOrdinal: Int): ActivitySource =
            entries.firstOrNull { it.toCustomOrdinal() == customOrdinal } ?: None
    }
}
