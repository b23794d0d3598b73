/*
 * Holds the brand-editing screen's state: the screen type (starting as the list), the editing,
 * loading and saved flags, whether the screen came from the barcode flow, and a manufacturer
 * bundle made with the view model. Loading starts as soon as the view model is built, and
 * prepareData adds nothing here.
 */
package com.selrobex.android.features.feature_create_new_food.ui.view_model

import android.app.Application
import android.content.Context
import androidx.lifecycle.viewModelScope
import com.selrobex.android.ViewFactory
import com.selrobex.android.cores.core_entity.bundle.ManufacturerBundle
import com.selrobex.android.features.feature_create_new_food.ui.fragments.CustomEntryBrandEditFragment
import com.selrobex.android.viewmodel.AbstractViewModel
import kotlinx.coroutines.launch

class CustomEntryBrandEditFragmentViewModel(application: Application) :
    AbstractViewModel(application) {

    var screenType: CustomEntryBrandEditFragment.BrandEditScreenType =
        CustomEntryBrandEditFragment.BrandEditScreenType.List
    var entries: Array<ViewFactory>? = null
        private set

    var isEditing: Boolean = false

    var isLoading: Boolean = false

    val manufacturerBundle = ManufacturerBundle()

    var isSaved = false

    /** Whether the screen was opened from the barcode flow (the screen's arguments). */
    var isFromBarcodeFlow = false

    override suspend fun prepareData(context: Context) {}

    init {
        // The coroutine runs in viewModelScope, so it is cancelled if the view model is cleared
        // before loadData returns and dataResult is then left unset.
        viewModelScope.launch {
            dataResult.value = loadData(application)
        }
    }
}
