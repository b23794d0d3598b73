/*
 * Defines an image-scan contract whose parameters carry a Base64 image plus optional toggles,
 * region and language, and whose scan reports back only through callbacks.
 */
package com.selrobex.android.usecase

import com.selrobex.android.cores.core_entity.domain.SmartFoodError
import com.selrobex.android.cores.core_entity.domain.SmartFoodResults

/**
 * Represents the core business logic for performing an image scan.
 */
interface ImageScanUseCase {

    data class ImageScanParams(
        val imageBase64: String,
        val isIncludeFoodData: Boolean = true,
        val isIncludeRecentFoods: Boolean = true,
        val specificRegion: String? = null,
        val specificLanguage: String? = null,
        val isTrialScan: Boolean = false
    )

    /**
     * Returns Unit, so any outcome reaches the caller through these four suspend callbacks.
     */
    suspend fun scan(
        params: ImageScanParams,
        onResults: suspend (SmartFoodResults) -> Unit,
        onError: suspend (SmartFoodError) -> Unit,
        onTimeout: suspend () -> Unit,
        onForbidden: suspend () -> Unit,
    )
}
