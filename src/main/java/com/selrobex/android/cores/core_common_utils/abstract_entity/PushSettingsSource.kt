package com.selrobex.android.cores.core_common_utils.abstract_entity

import android.content.Context
import com.selrobex.android.cores.core_entity.domain.PushSettings

/**
 * Loads the user's push notification settings.
 */
interface PushSettingsSource {
    suspend fun getPushSettings(context: Context): PushSettings?
}
