/*
 * Fills the settings screen's data in a view model. On creation it launches a coroutine that posts
 * the result of loadViewState to stateLiveData. loadViewData fills the public fields in a fixed
 * order: app settings, the market account, today's diary day and its region, and the user session.
 * It then syncs the user profile and the session's health platform.
 */
package com.selrobex.android.features.feature_settings.viewmodel

import android.app.Application
import android.content.Context

import androidx.lifecycle.viewModelScope

import com.selrobex.android.backend.api.builder.ServiceBuilder
import com.selrobex.android.backend.api.service.ProfileSyncService
import com.selrobex.android.cores.core_entity.domain.AccountData
import com.selrobex.android.cores.core_entity.domain.AppSettings
import com.selrobex.android.cores.core_entity.domain.DiaryDay
import com.selrobex.android.cores.core_entity.domain.MarketRepository
import com.selrobex.android.cores.core_entity.domain.RegionInfo
import com.selrobex.android.cores.core_entity.domain.UserSession
import com.selrobex.android.cores.core_network.util.connectivity.ConnectivityChecker
import com.selrobex.android.health.platform.HealthPlatform
import com.selrobex.android.health.registry.impl.HealthPlatformRegistry
import com.selrobex.android.health.registry.HealthPlatformId
import com.selrobex.android.common.date.DayTimeHelper
import com.selrobex.android.viewmodel.SelroBexViewModel

import kotlinx.coroutines.launch

/**
 * appCtx is cast to Application both here and in init, so a Context that is not an Application
 * throws ClassCastException.
 */
class SettingsFragmentLegacyViewModel(
    appCtx: Context
): SelroBexViewModel(appCtx as Application) {

    var account: AccountData? = null
    var profile: UserSession? = null
    var region: RegionInfo? = null
    var preferences: AppSettings? = null

    var loaded = false
        private set

    init {
        viewModelScope.launch {
            // viewModelScope runs on the main dispatcher by default, so setting value directly is
            // allowed here.
            stateLiveData.value = loadViewState(appCtx as Application)
        }
    }

    override suspend fun loadViewData(context: Context) {
        preferences = AppSettings.load(context)
        loadMarket(context)
        // The day id is read once, so the built day and the stored day always refer to the same
        // date.
        val today =  DayTimeHelper.todayId()
        val day = DiaryDay.forId(today)

        // The day built from the id is synced with the stored copy before regionInfo is read from
        // it.
        day.sync(context, DiaryDay.load(context, today))
        region = day.regionInfo

        profile = UserSession.load(context)

        //region-sync Sync Profile
        val userProfile = profile?.userProfile
        // The profile is synced only when the session has a user profile, so this is skipped when
        // no session loads.
        if (userProfile != null) {
            val syncService: ProfileSyncService = ServiceBuilder().build(context)
            syncService.syncProfile(context, userProfile.profileId)
        }

        //Sync Current Health Platform Data
        if (profile?.healthPlatform != null) {
            // This is a var because an AppleHealth platform is swapped for the Selrobex one below.
            var hp: HealthPlatform? = profile?.healthPlatform
            // Identity check against the registry's AppleHealth instance: a profile using it is
            // synced through the Selrobex platform instead, after a connectivity check.
            if (hp === HealthPlatformRegistry.instance().platform(HealthPlatformId.AppleHealth)) {
                ConnectivityChecker.check(context)
                hp = HealthPlatformRegistry.instance().platform(HealthPlatformId.Selrobex)
            }
            // The safe call skips the sync if the registry lookup yields null.
            hp?.sync(context)
        }
        //endregion
    }


    suspend fun loadMarket(context: Context) {
        // attach is called before loadAccount on every load.
        MarketRepository.attach(context)
        account = MarketRepository.loadAccount(context)
    }
}
