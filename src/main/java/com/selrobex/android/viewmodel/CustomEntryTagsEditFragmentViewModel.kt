/*
 * Builds the tag list for the tag edit screen by merging suggested tags with the tags saved in
 * SavedStateHandle. prepareData reads the manufacturer Bundle, product name and saved tag list
 * from that state. It then fills tagItems and loads tagNames from the quick-pick collection.
 * screenType switches between the List and Input screens.
 */
package com.selrobex.android.viewmodel

import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.selrobex.android.ViewFactory
import com.selrobex.android.cores.core_entity.bundle.ManufacturerBundle
import com.selrobex.android.cores.core_entity.domain.QuickPickItemCollection
import com.selrobex.android.cores.core_entity.domain.TagCollection
import com.selrobex.android.ui.CaseInsensitiveLabel
import kotlinx.coroutines.launch

class CustomEntryTagsEditFragmentViewModel(application: Application, state: SavedStateHandle): AbstractViewModel(application) {

    var tags: Array<ViewFactory>? = null
    var tagItems: ArrayList<CaseInsensitiveLabel>? = null
    var tagNames: Array<String>? = null
        private set
    var isEditable: Boolean = false
    private val savedState: SavedStateHandle
    var screenType = TagsEditScreenType.List
    var isInitialized: Boolean = true

    init {
        savedState = state
        viewModelScope.launch {
            dataResult.value = loadData(application)
        }
    }

    override suspend fun prepareData(context: Context) {
        val manufacturer = ManufacturerBundle()
        // If no manufacturer Bundle was saved, an empty Bundle is used instead.
        manufacturer.bundle = savedState.get<Bundle>(ManufacturerBundle.type) ?: Bundle()
        val productName: String? = savedState.get("others_product_name")
        // The saved list is copied, so the removals below leave the saved state untouched.
        var tagList: ArrayList<String>? = savedState.get<ArrayList<String>>("others_tag_list")?.let { ArrayList(it) }
        val collection = TagCollection.populate(context, manufacturer, productName ?: "")
        val suggestedTags = collection.getSuggestedTagsArray()
        tagItems = ArrayList()
        suggestedTags?.forEach { item ->
            var tagItemIndex: Int = tagList?.indexOf(item.label) ?: -1
            tagItems?.add(CaseInsensitiveLabel(
                    item.label ?: "",
                    tagItemIndex != -1))
            // Each matched saved tag is removed so it is not added a second time below. For
            // example, suggested ["Milk", "Sugar"] with saved ["Sugar", "Salt"] gives Milk(false),
            // Sugar(true), then Salt(true).
            if (tagItemIndex != -1)
                tagList?.removeAt(tagItemIndex)
        }
        // Saved tags that no suggestion matched are added at the end, each with true. With no
        // saved list, every suggested tag gets false.
        tagList?.forEach {
            tagItems?.add(CaseInsensitiveLabel(
                    it,
                    true
            ))
        }
        tagNames = QuickPickItemCollection.getTagsList(context)
    }

    enum class TagsEditScreenType {
        List,
        Input;

        companion object
    }
}
