package com.selrobex.android.usecase

/**
 * Represents the core business logic for performing an image scan.
 */
interface ImageScanUseCase {

    /**
     * Only imageBase64 must be supplied; by default food and recent-food data are requested, with
     * no specific region or language, as a non-trial scan.
     */
    data class Params(
        val imageBase64: String,
        val includeFoodData: Boolean = true,
        val includeRecentFoods: Boolean = true,
        val specificRegion: String? = null,
        val specificLanguage: String? = null,
        val isTrialScan: Boolean = false
    )

    suspend fun scan(
        params: Params,
        onProgress: (Int, Int) -> Unit,
        onResult: (ImageProcessingResult?, ImageProcessingResultWithFeedbackAndFoodIds?) -> Unit,
        onError: (Throwable) -> Unit,
        onFailure: (Throwable) -> Unit
    )
}
