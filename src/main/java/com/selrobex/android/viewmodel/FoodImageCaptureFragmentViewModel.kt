/*
 * Holds the camera capture screen state, such as flash, grid, zoom, exposure, scroll position and
 * photo lists, along with a calorie goal and session id. Loading starts in the constructor, and
 * prepareData fills those two numbers from pushSettingsFactory. The numbers are cached after the
 * first successful read.
 */
package com.selrobex.android.viewmodel

import android.app.Application
import android.content.Context

import androidx.lifecycle.viewModelScope

import com.selrobex.android.cores.core_common_utils.abstract_entity.pushSettingsFactory
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.ui.fragments.ScrollState

import kotlinx.coroutines.launch

class FoodImageCaptureFragmentViewModel(application: Application) : AbstractViewModel(application) {
    var flashEnabled: Boolean = false

    var gridEnabled: Boolean = false

    var scanningActive: Boolean = false

    var mealType: IMealType? = null

    var barcodeEnabled: Boolean = false

    var isPremiumUser: Boolean = false

    var uploadComplete: Boolean = false

    var scrollState: ScrollState = ScrollState.Photo

    var zoomRatio: Float = 0.0f

    var exposureIndex: Float = 0.0f

    var photoCount: Int = 0

    /**
     * photos starts as an empty list while recentPhotos starts as null, so code that reads them
     * must tell "no items" apart from "not set".
     */
    var photos: List<Any>? = ArrayList()

    var recentPhotos: List<Any>? = null

    var overlayX: Int = 0

    var overlayY: Int = 0

    var calorieGoal: Int = 0

    var sessionId: Int = 0

    var isCameraActive: Boolean = true

    var selectedRecentPhotoPath: String = ""

    init {
        viewModelScope.launch {
            dataResult.value = loadData(application)
        }
    }

    override suspend fun prepareData(context: Context) {
        // The fetch is skipped only when both values are non-zero. For example, calorieGoal 2000
        // with sessionId 0 still fetches again.
        if (calorieGoal != 0 && sessionId != 0) {
            return
        }
        val result = pushSettingsFactory.getText(context)
        // A null result leaves both fields unchanged, at 0 on a first run, so a later call tries
        // again.
        if (result != null) {
            calorieGoal = result.secondCount
            sessionId = result.thirdCount
        }
    }

    fun onBarcodeResult(result: com.google.zxing.c?) {
    }
}
