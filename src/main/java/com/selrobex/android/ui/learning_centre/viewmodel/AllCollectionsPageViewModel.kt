/*
 * Holds the collections shown on the all-collections page. updateCollections stores the incoming
 * list, sorted by title, in a single State. The mapper turns that State into the ViewState the
 * page observes, and navigation events come straight from the router.
 */
package com.selrobex.android.ui.learning_centre.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.learning.items.CollectionItem
import navigation.AllCollectionsPageRouter
import com.selrobex.android.cores.core_common_utils.utils.mutate
import com.selrobex.android.cores.core_common_utils.utils.transformLiveData
import com.selrobex.android.viewmodel.AbstractViewModel
import mappers.AllCollectionsMapper

internal class AllCollectionsPageViewModel(
    appCtx: Context,
    private val routing: AllCollectionsPageRouter,
): AbstractViewModel(appCtx as Application) {
   internal data class State(
        val defaultParam: Boolean = false,
        val collectionsList: List<CollectionItem> = emptyList()
    )
    private val application = appCtx as Application
    private val stateLiveData: LiveData<State> = MutableLiveData<State>(State())
    private val mapper = AllCollectionsMapper(application)
    internal val viewState = stateLiveData.transformLiveData(mapper::toViewState)
    internal val navigation = routing.navigationEvents()
    internal data class ViewState(
        val defaultParam: Boolean,
        val collectionsList: List<CollectionItem>
    )
    // public methods
    fun updateCollections(list: List<CollectionItem> ) {
        stateLiveData.mutate {
            // sortedWith returns a new list and keeps equal titles in the order they arrived. For
            // titles "B", "A", the stored list is "A", "B".
            it.copy(collectionsList = list.sortedWith(CollectionOrderComparator()))
        }
    }

    private class CollectionOrderComparator : Comparator<CollectionItem> {
        override fun compare(o1: CollectionItem, o2: CollectionItem): Int {
            // compareValues uses the natural order of the titles and puts a null before any
            // non-null value.
            return compareValues(o1.title, o2.title)
        }
    }
}
