/*
 * Holds the state of the advanced edit screen for a custom food entry and turns it into the
 * name/value list used to save it. When the model is built, it launches loadData in viewModelScope
 * and stores the result in dataResult. prepareData loads the quick-pick and market collections and
 * may clear cached images. buildRequestParameters reads the nutrition, manufacturer, name, tag,
 * barcode, id and serving fields.
 */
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
import com.selrobex.android.ui.ScannedNutrientStatus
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
    var selectedItems: ArrayList<String>? = null
    var barcodeItem: BarcodeItem? = null
    var isLocked = false
    var entryId: Long? = null
    var servingType: ServingType? = null
    var isDirty = false
    var items: List<ScannedNutrientStatus> = ArrayList()
    var title: String = ""

    init {
        // The load runs in viewModelScope, so it is cancelled when the model is cleared.
        viewModelScope.launch {
            dataResult.value = loadData(application)
        }
    }

    override suspend fun prepareData(context: Context) {
        // The returned instance is discarded here; only the call matters.
        QuickPickItemCollection.getInstance(context)
        MarketCollection.ensureLoaded(context)
        // Cached images are deleted only when a save was requested and entryBundle holds no
        // images; in every other case they stay on disk.
        if (isSaveRequested && !entryBundle.hasAnyImages()) {
            FileIOSupport.deleteAllCachedImages(context)
        }
    }

    /**
     * The name/value pairs that save the new food: its nutrition facts, then the action, the brand
     * and its manufacturer type, the product name and the tags joined with "|"; the barcode only
     * when a scan gave one, the entry id only when an entry is edited, and the serving type once
     * one is picked.
     */
    suspend fun buildRequestParameters(context: Context): List<Array<String>> {
        val parameters = ArrayList<Array<String>>()
        // A null nutritionFacts adds nothing, and its pairs are added first, so they come ahead of
        // "action".
        nutritionFacts?.getParameters(context)?.let { parameters.addAll(it) }
        parameters.add(arrayOf("action", "saveregional"))
        // With no manufacturer the type is sent as "0", and the name as an empty string.
        parameters.add(arrayOf("manufacturerType", (manufacturer?.getTypeOrdinal() ?: 0).toString()))
        parameters.add(arrayOf("manufacturerName", manufacturer?.getPropertyName().orEmpty()))
        parameters.add(arrayOf("productName", productName.orEmpty()))
        // For example, ["a", "b"] gives "a|b", while a null list gives "".
        parameters.add(arrayOf("tags", selectedItems?.joinToString("|").orEmpty()))
        val barcode = barcodeItem
        // A null barcodeItem or an empty code leaves out both barcode pairs. A code with a null
        // type still sends "barcodeType" as an empty string.
        if (!barcode?.code.isNullOrEmpty()) {
            parameters.add(arrayOf("barcode", barcode?.code.orEmpty()))
            parameters.add(arrayOf("barcodeType", barcode?.type?.name.orEmpty()))
        }
        // A null entryId or servingType adds no pair.
        entryId?.let { parameters.add(arrayOf("entryId", it.toString())) }
        servingType?.let { parameters.add(arrayOf("servingType", it.name)) }
        return parameters
    }
}
