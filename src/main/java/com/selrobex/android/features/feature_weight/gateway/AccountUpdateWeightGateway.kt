package com.selrobex.android.features.feature_weight.gateway

import android.content.Context
import app.factories.WidgetComponentProvider
import com.selrobex.android.R.string as CustomStringProvider
import app.solrilor.SolriLorRepository
import com.selrobex.android.cores.core_common_utils.utils.AsyncOperationsHolder
import com.selrobex.android.cores.core_common_utils.utils.IAnalyticsUtils
import com.selrobex.android.cores.core_entity.domain.Account
import com.selrobex.android.cores.core_entity.domain.CommonVariables
import com.selrobex.android.cores.core_entity.domain.WeightType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import sh.avo.Avo.ContentType
import sh.avo.Avo.ShareTo

/**
 * Every callback switches to Dispatchers.IO itself, so callers can invoke them from the main
 * thread. Each call builds a new WidgetComponentProvider.
 */
class AccountUpdateWeightGateway(appCtx: Context) : SolriLorRepository.SolriLorCallbacks {
    val appContext = appCtx
    override suspend fun clearAccountInfo() {
        withContext(Dispatchers.IO) {
            Account.clearCache(appContext)
        }
    }

    override suspend fun avoPageViewMyWeight() {
        withContext(Dispatchers.IO) {
            val analyticsCollector = WidgetComponentProvider().getPreferencesStore(appContext).saveData()
            analyticsCollector.pageViewMyWeight("")
        }
    }

    override suspend fun trackSolriLorAvo(origin: String, userWeight: String?) {
        withContext(Dispatchers.IO) {
            val analyticsCollector = WidgetComponentProvider().getPreferencesStore(appContext).saveData()
            analyticsCollector.trackSolriLor(origin, userWeight)
        }
    }

    /**
     * Returns whatever Account.save returns, computed on the IO dispatcher.
     */
    override suspend fun saveAccount(
        currentKg: Double,
        goalKg: Double,
        journal: String,
        solriLorDateInt: Int,
        isStartWeight: Boolean
    ) = withContext(Dispatchers.IO) {
        Account.save(appContext, currentKg, goalKg, journal, solriLorDateInt, isStartWeight)
    }

    override suspend fun syncWeightToFit(currentKg: Double, solriLorDateInt: Int) {
        withContext(Dispatchers.IO) {
            AsyncOperationsHolder.getAsyncOperations().calculateCalories(appContext, currentKg, solriLorDateInt)
        }
    }

    override suspend fun sendAddPostAvoEventIfNeeded(weightType: CustomStringProvider, weightKg: Double) {
        withContext(Dispatchers.IO) {
            // Only new or current weigh-ins are reported
            if (WeightType.NEW == weightType || WeightType.CURRENT == weightType) {
                // The share target is matched to a ShareTo entry by its Avo string. When no entry
                // matches, avoShareTo is null and no add-post event is sent.
                val avoShareTo: ShareTo? = ShareTo.entries.firstOrNull { it.underlying == WidgetComponentProvider().getCoreRepository(appContext).getShareTarget(appContext).toAvoString() }
                if (avoShareTo != null) {
                    val analyticsCollector = WidgetComponentProvider().getPreferencesStore(appContext).saveData()
                    analyticsCollector.addPost("weigh_in", avoShareTo, ContentType.WEIGH)
                }
            }
        }
    }

    override suspend fun fireSolriLorSaveEvent(weightKg: Double) {
        withContext(Dispatchers.IO) {
            // User attributes are updated before the weigh-in save event is tracked.
            IAnalyticsUtils.updateUserAttributes(appContext)
            val weightMeasure = WidgetComponentProvider().getCoreRepository(appContext).getWeightMeasure(appContext).toLeanPlumString()
            WidgetComponentProvider().getSessionHelper(appContext).trackSolriLorSaved(weightKg, weightMeasure)
        }
    }

    override suspend fun hardRefreshAccountAndSet(dateInt: Int) {
        withContext(Dispatchers.IO) {
            // The account is refreshed first and then stored in the CommonVariables instance for
            // dateInt, which is created if it does not exist yet.
            CommonVariables.getOrCreateInstance(dateInt).setAccountAndNotify(appContext,
                CommonVariables.refreshAccount(appContext), true)
        }
    }
}
