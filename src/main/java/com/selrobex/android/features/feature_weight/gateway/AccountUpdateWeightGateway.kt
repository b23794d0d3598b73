/*
 * Implements the weigh-in repository callbacks by running each step on the IO dispatcher and
 * forwarding it to account storage, calorie calculation, session tracking or analytics. Each
 * method builds a new WidgetComponentProvider to reach its helpers, and the application context is
 * the only state kept. The Boolean callbacks return true once the delegated call returns without
 * throwing.
 */
package com.selrobex.android.features.feature_weight.gateway

import android.content.Context
import app.factories.WidgetComponentProvider
import app.weighin.CustomStringProvider
import app.weighin.WeighInRepository
import com.selrobex.android.cores.core_common_utils.utils.AsyncOperationsHolder
import com.selrobex.android.cores.core_entity.domain.Account
import com.selrobex.android.cores.core_entity.domain.CommonVariables
import com.selrobex.android.cores.core_entity.domain.WeightType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import sh.avo.Avo.ContentType
import sh.avo.Avo.ShareTo

class AccountUpdateWeightGateway(appCtx: Context) : WeighInRepository.WeighInCallbacks {
    val appContext = appCtx
    /**
     * Whatever Account.clearCache returns is handed back, untyped, as the initial state.
     */
    override suspend fun loadInitialState(): Any? =
        withContext(Dispatchers.IO) {
            Account.clearCache(appContext)
        }

    override suspend fun loadHistory(): Any? =
        withContext(Dispatchers.IO) {
            val analyticsCollector = WidgetComponentProvider().getPreferencesStore(appContext).saveData()
            analyticsCollector.trackPageViewMyWeight("")
        }

    /**
     * The outcome of trackWeighIn is not checked; true follows once the call returns.
     */
    override suspend fun saveJournal(origin: String, userWeight: String): Boolean =
        withContext(Dispatchers.IO) {
            val analyticsCollector = WidgetComponentProvider().getPreferencesStore(appContext).saveData()
            analyticsCollector.trackWeighIn(origin, userWeight)
            true
        }

    /**
     * All five values go straight to Account.save, and its result is returned as is.
     */
    override suspend fun saveWeighIn(
        currentKg: Double,
        goalKg: Double,
        journal: String,
        weighInDateInt: Int,
        isStartWeight: Boolean
    ): Any? = withContext(Dispatchers.IO) {
        Account.save(appContext, currentKg, goalKg, journal, weighInDateInt, isStartWeight)
    }

    /**
     * The result of calculateCalories is discarded, so the caller learns only that it did not
     * throw.
     */
    override suspend fun recordWeight(currentKg: Double, weighInDateInt: Int): Boolean =
        withContext(Dispatchers.IO) {
            AsyncOperationsHolder.asyncOperations.calculateCalories(appContext, currentKg, weighInDateInt)
            true
        }

    override suspend fun convertWeight(weightType: CustomStringProvider, weightKg: Double): Double =
        withContext(Dispatchers.IO) {
            // Only new or current weigh-ins are reported
            if (WeightType.NEW == weightType || WeightType.CURRENT == weightType) {
                // Finds the ShareTo constant whose underlying string equals the user's privacy
                // setting as an Avo string; when no constant matches, no community event is sent.
                val avoShareTo: ShareTo? = ShareTo.entries.firstOrNull { it.underlying == WidgetComponentProvider().getUtilityHelper(appContext).getUserPrivacySettings(appContext).toAvoString() }
                if (avoShareTo != null) {
                    val analyticsCollector = WidgetComponentProvider().getPreferencesStore(appContext).saveData()
                    analyticsCollector.trackCommunityPostAdd("weigh_in", avoShareTo, ContentType.WEIGH)
                }
            }
            // The weight is returned unconverted for every weight type; this method only adds the
            // tracking side effect.
            weightKg
        }

    override suspend fun validateWeight(weightKg: Double): Boolean =
        withContext(Dispatchers.IO) {
            // The weight is stored in the session before it is tracked together with the widget's
            // weight measure as a LeanPlum string.
            WidgetComponentProvider().getSessionHelper(appContext).setCurrentWeightKg(weightKg)
            val weightMeasure = WidgetComponentProvider().getUtilityHelper(appContext).getWidgetWeightMeasure(appContext).toLeanPlumString()
            WidgetComponentProvider().getSessionHelper(appContext).trackWeighIn(weightKg, weightMeasure)
            true
        }

    override suspend fun deleteEntry(dateInt: Int): Boolean =
        withContext(Dispatchers.IO) {
            // Sets a hard-refreshed account on the CommonVariables instance for dateInt, creating
            // the instance if needed, and passes true as the notify flag.
            CommonVariables.getOrCreateInstance(dateInt).setAccountAndNotify(appContext,
                CommonVariables.hardRefreshAccount(appContext), true)
            true
        }
}
