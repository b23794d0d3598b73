package com.selrobex.android.features.feature_photo_album.usecase;

import kotlin.coroutines.Continuation;

import rn.l_2;
import rn.p;

/**
 * Core Action interface for the PhotoAlbum feature.
 */
public interface PhotoAlbumAction {

    /**
     * Perform the action.
     */
    Object perform(final l_2 onFailure, final p onCompletion, final Continuation c);

    abstract class PhotoAlbumActionBase {

    }

    /**
     * Completion hook in the same Continuation style, so its result is also untyped.
     */
    interface PhotoAlbumCompletion {
        public Object complete(final Continuation continuation);
    }
}
