package com.selrobex.android.features.feature_region.usecase

/**
 * The suspending entry point of RegionUseCase: Java can't declare suspend callbacks, so the Java
 * interface extends this one.
 */
interface RegionUseCaseExecute {
    suspend fun execute(onStart: suspend () -> Unit, block: suspend (Any?) -> Unit)
}
