package com.selrobex.android.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.viewModelScope
import com.selrobex.android.FileIOSupport
import com.selrobex.android.cores.core_entity.bundle.ManufacturerBundle
import com.selrobex.android.cores.core_entity.bundle.NutritionFactsBundle
import com.selrobex.android.cores.core_entity.bundle.PackagePhotosBundle
import com.selrobex.android.cores.core_entity.domain.BarcodeItem
import com.selrobex.android.cores.core_entity.domain.MarketCollection
import com.selrobex.android.cores.core_entity.domain.QuickPickItemCollection
import com.selrobex.android.cores.core_entity.domain.ServingType
import kotlinx.coroutines.launch

class CustomEntryEditAdvancedFragmentViewModel(application: Application): AbstractViewModel(application) {

    var isEdited: Boolean = false
    var isSaved: Boolean = false
    var isReadOnly: Boolean = false
    var isSaveRequested: Boolean = false
    var nutritionFacts: NutritionFactsBundle? = NutritionFactsBundle()
    var manufacturer: ManufacturerBundle? = ManufacturerBundle()
    val entryBundle = PackagePhotosBundle()

    var productName: String? = null
    var selectedItems: ArrayList<Any>? = null
    var barcodeItem: BarcodeItem? = null
    var isLocked = false
    var entryId: Long? = null
    var servingType: ServingType? = null
    var isDirty = false
    var items: List<Any> = ArrayList()
    var title: String = ""

    init {
        // Loading starts as soon as the view model is constructed, and its result is published
        // through dataResult.
        viewModelScope.launch {
            dataResult.value = loadData(application)
        }
    }

    override suspend fun prepareData(context: Context) {
        QuickPickItemCollection.getInstance(context)
        MarketCollection.ensureLoaded(context)
        // Cached images are deleted only when a save was requested and the entry holds no package
        // images. Otherwise photos the entry still refers to would be lost.
        if (isSaveRequested && !entryBundle.hasAnyImages()) {
            FileIOSupport.deleteAllCachedImages(context)
        }
    }
}
