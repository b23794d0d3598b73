package com.selrobex.android.features.feature_photo_album.usecase;

import com.selrobex.android.cores.core_entity.domain.FoodImageRecognitionGallery;

import kotlin.coroutines.Continuation;

/**
 * Core UseCase interface for the PhotoAlbum feature. The suspending execute(position, logger,
 * block) comes from {@link PhotoAlbumUseCaseExecute}.
 */
public interface PhotoAlbumUseCase extends PhotoAlbumUseCaseExecute {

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
        public Object loadPage(final int page, final Continuation<? super FoodImageRecognitionGallery> continuation);
    }
}
