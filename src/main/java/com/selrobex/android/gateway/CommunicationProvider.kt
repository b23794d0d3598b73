package com.selrobex.android.gateway

import android.content.Context
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import domain.GetUserSettingsJsonUseCase2
import domain.UserSettingsData

class CommunicationProvider(
    private val applicationContext: Context
) : GetUserSettingsJsonUseCase2.CommunicationSource{
  /**
   * The behaviour follows CommunicationHelper.fetchUserSettings with the application context; its
   * UserSettingsDTO is the settings data.
   */
  override suspend fun getSettingsJson() = CommunicationHelper.fetchUserSettings(applicationContext) as UserSettingsData?
}
