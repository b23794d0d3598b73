package com.selrobex.android.features.feature_photo_album.usecase;

import com.selrobex.android.cores.core_entity.domain.PushSettings;

import kotlin.coroutines.Continuation;

/**
 * Core Action interface for the PhotoAlbum feature. The suspending perform(logger, block) comes
 * from {@link PhotoAlbumActionExecute}.
 */
public interface PhotoAlbumAction extends PhotoAlbumActionExecute {

    abstract class PhotoAlbumActionBase {

    }

    /**
     * Completion hook in the same Continuation style, so its result is also untyped.
     */
    interface PhotoAlbumCompletion {
        public Object complete(final Continuation<? super PushSettings> continuation);
    }
}
