package com.selrobex.android.features.feature_region.usecase;

/**
 * Takes only callbacks and a Continuation, unlike PhotoAlbumUseCase, which also takes a
 * PagePosition. The suspending execute(onStart, block) comes from {@link RegionUseCaseExecute}.
 */
public interface RegionUseCase extends RegionUseCaseExecute {

    abstract class RegionUseCaseBase {

    }
}
