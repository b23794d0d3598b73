package com.selrobex.android.features.feature_photo_album.gateway

import android.content.Context
import com.selrobex.android.cores.core_entity.domain.PushSettings
import com.selrobex.android.features.feature_photo_album.usecase.PhotoAlbumAction

class PushSettingsGateway(
    private val appContext: Context,
) : PhotoAlbumAction.PhotoAlbumCompletion {
    /**
     * Completion loads the push settings with the context given at construction.
     */
    override suspend fun complete() = PushSettings.getPushSettings(appContext)
}
