/*
 * Holds the package photo screen's state: the image type, the photo list, the scanned barcode and
 * two Bundles for thumbnails and images. Its prepareData does nothing, so the load that starts on
 * creation only runs the base class's loadData.
 */
package com.selrobex.android.viewmodel

import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.viewModelScope
import com.selrobex.android.cores.core_entity.domain.BarcodeItem
import com.selrobex.android.cores.core_entity.domain.RecipeImageType
import kotlinx.coroutines.launch

class CustomEntryPackagePhotosFragmentViewModel(application: Application): AbstractViewModel(application) {
    var imageType: RecipeImageType? = null
    var photos: ArrayList<String>? = null
    var barcodeItem: BarcodeItem? = null
    var thumbnailBundle: Bundle? = null
    var imageBundle: Bundle? = null

    init {
        viewModelScope.launch {
            dataResult.value = loadData(application)
        }
    }

    override suspend fun prepareData(context: Context) {
    }
}
