package com.selrobex.android.features.feature_region.usecase;

import kotlin.coroutines.Continuation;

import rn.l_2;
import rn.p;

/**
 * Takes only callbacks and a Continuation, unlike PhotoAlbumUseCase, which also takes a
 * PagePosition.
 */
public interface RegionUseCase {
    Object execute(final l_2 onFailure, final p onSuccess, final Continuation c);

    abstract class RegionUseCaseBase {

    }
}
