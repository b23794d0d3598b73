/*
 * Fetches push settings from the completion gateway and hands them to a suspending callback. The
 * callback runs only after the gateway call has returned.
 */
package com.selrobex.android.features.feature_photo_album.usecase

import com.selrobex.android.cores.core_entity.domain.PushSettings

class GetPushSettingsImpl internal constructor(private val gateway: PhotoAlbumAction.PhotoAlbumCompletion) :
    PhotoAlbumAction {

    override suspend fun perform(basicLogger: (String) -> Unit, block: suspend (PushSettings) -> Unit) {
        val state = gateway.complete()
        return block(state)
    }
}
