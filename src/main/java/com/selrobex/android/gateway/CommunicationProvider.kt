package com.selrobex.android.gateway

import android.content.Context
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import usersettings.GetUserSettingsJsonUseCase2

class CommunicationProvider(
    private val applicationContext: Context
) : GetUserSettingsJsonUseCase2.CommunicationSource{
  /**
   * The return type and behaviour follow CommunicationHelper.fetchUserSettings with the
   * application context.
   */
  override suspend fun fetchCommunicationData() = CommunicationHelper.fetchUserSettings(applicationContext)
}
