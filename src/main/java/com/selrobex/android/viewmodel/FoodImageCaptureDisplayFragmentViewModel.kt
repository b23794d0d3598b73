/*
 * Holds the state of the screen that shows a captured food photo and its recognition results, such
 * as the scan values, the item lists, the meal details and the community share switch. The
 * constructor starts the inherited loadData on viewModelScope and puts its result in dataResult.
 * The only data prepared here is showCloseButton, which comes from the premium status. Fields read
 * before that coroutine finishes still hold their defaults.
 */
package com.selrobex.android.viewmodel

import android.app.Application
import android.content.Context

import androidx.lifecycle.viewModelScope

import com.selrobex.android.cores.core_common_utils.abstract_entity.PremiumStatusManager
import com.selrobex.android.cores.core_entity.domain.FoodImageRecognitionEditImage
import com.selrobex.android.cores.core_entity.domain.FoodImageRecognitionScanResults
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.PushSettings

import kotlinx.coroutines.launch

class FoodImageCaptureDisplayFragmentViewModel(application: Application) : AbstractViewModel(application) {
    var scanResults: FoodImageRecognitionScanResults? = null
    var editImage: FoodImageRecognitionEditImage? = null
    var scanConfidence: Float = 0f
    var scaleFactor: Float = 0f
    var previewScale: Float = 0f
    var detectedItemsCount: Int = 0
    var pushSettings: PushSettings? = null
    var captureEnabled: Boolean = false
    var statusHintVisible: Boolean = false
    var photoId: String? = null
    var recognitionId: String? = null
    var spinnerVisible: Boolean = false
    var isSearchFocused: Boolean = false
    var highlight: Boolean = false
    var autoScanEnabled: Boolean = false

    var mealName: String? = null
    var mealTitle: String? = null
    /**
     * Starts at Int.MIN_VALUE, which no list position can equal.
     */
    var selectedIndex: Int = Int.MIN_VALUE

    var mealType: MealType = MealType.Breakfast
    var detectedItems: ArrayList<Any> = ArrayList()
    /**
     * editedItems and activeItems are val, so the list objects never change and callers must
     * change their contents instead of assigning new lists.
     */
    val editedItems: ArrayList<Any> = ArrayList()
    val activeItems: ArrayList<Any> = ArrayList()
    var searchQuery: String = ""

    // True when the user is not premium
    var showCloseButton: Boolean = true

    // The community share switch of the photo
    var sharedWithCommunity: Boolean = false
        /**
         * The private setter means code outside this class can change the switch only through
         * setShareWithCommunity.
         */
        private set

    fun setShareWithCommunity(share: Boolean) {
        sharedWithCommunity = share
    }

    /**
     * Loading starts as soon as the view model is built and runs asynchronously, so observers
     * should wait for dataResult rather than read fields right away.
     */
    init {
        viewModelScope.launch {
            dataResult.value = loadData(application)
        }
    }

    override suspend fun prepareData(context: Context) {
        // PremiumStatusManager is asked again each time this runs, so a change in premium status
        // shows up on the next load.
        showCloseButton = !PremiumStatusManager.getInstance().isPremium()
    }
}
