package com.selrobex.android.features.feature_photo_album.usecase;

import kotlin.coroutines.Continuation;

import rn.l_2;
import rn.p;

/**
 * Core UseCase interface for the PhotoAlbum feature.
 */
public interface PhotoAlbumUseCase {

    /**
     * Execute the use case with the given parameters.
     */
    Object execute(final PhotoAlbumUseCase.PagePosition position, final l_2 onFailure, final p onSuccess, final Continuation c);

    /**
     * Position passed to the use case.
     */
    final class PagePosition {
        /**
         * Stored as given: any int is accepted, including negative values, with no range check.
         */
        private final int position;

        public PagePosition(final int position) {
            this.position = position;
        }

        public final int getPosition() {
            return position;
        }
    }

    abstract class PhotoAlbumUseCaseBase {

    }

    /**
     * Continuation-style signature: the caller passes a Continuation, and the result comes back as
     * an untyped Object.
     */
    interface PageLoader {
        public Object loadPage(final int page, final Continuation continuation);
    }
}
