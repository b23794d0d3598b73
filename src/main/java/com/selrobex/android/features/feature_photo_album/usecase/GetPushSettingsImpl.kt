package com.selrobex.android.features.feature_photo_album.usecase

class GetPushSettingsImpl internal constructor(private val gateway: PhotoAlbumAction.PhotoAlbumCompletion) :
    PhotoAlbumAction {

    override suspend fun execute(basicLogger: (String) -> Unit, block: suspend (PhotoAlbumAction.State) -> Unit) {
        // The gateway's completion state is passed straight to block.
        val state = gateway.complete()
        return block(state)
    }
}
