/*
 * Keeps the explore main page's data in one State. Callers set the featured courses, the
 * collections and the banner text, and the banner's closed flag is read asynchronously from the
 * application utils. Each update copies the current State through mutate, and the mapper derives
 * the observed ViewState from it. Opening the banner or a course is passed on to the router, whose
 * navigation events are exposed unchanged.
 */
package com.selrobex.android.ui.learning_centre.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.learning.items.CollectionItem
import app.learning.items.CourseItem
import navigation.ExploreMainPageRouter
import com.selrobex.android.cores.core_common_utils.utils.ApplicationUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.mutate
import com.selrobex.android.cores.core_common_utils.utils.transformLiveData
import com.selrobex.android.cores.core_network.dto.learning_centre.Explore
import com.selrobex.android.viewmodel.AbstractViewModel
import kotlinx.coroutines.launch
import mappers.ExploreMainPageMapper

class ExploreMainPageViewModel(
    appCtx: Context,
    private val routing: ExploreMainPageRouter
) : AbstractViewModel(appCtx as Application) {

    data class State(
        val isUserClosedBanner: Boolean = true,
        val featuredCoursesList: List<CourseItem> = emptyList(),
        val collectionsList: List<CollectionItem> = emptyList(),
        val exploreMainPageInfo: Explore = Explore(),
        val isBannerNull: Boolean = false,
        val bannerTitle: String = "",
        val bannerBody: String = "",
        val isBannerClosed: Boolean = false
    )

    private val application = appCtx as Application
    private val stateLiveData: LiveData<State> = MutableLiveData(
        State()
    )
    private val mapper = ExploreMainPageMapper(application)
    val viewState = stateLiveData.transformLiveData(mapper::toViewState)
    val navigation = routing.navigationEvents()
    /**
     * Gives the raw State rather than the mapped ViewState. Its type is nullable, as
     * LiveData.value is, even though the live data starts with a default State.
     */
    internal val currentState
        get() = stateLiveData.value

    data class ViewState(
        val isBannerVisible: Boolean,
        val bannerTitle: String,
        val bannerBody: String,
        val featuredCoursesList: List<CourseItem>,
        val collectionsList: List<CollectionItem>
    )
    // public methods
    fun updateFeaturedCourses(list: List<CourseItem>) {
        stateLiveData.mutate {
            it.copy(featuredCoursesList =  list)
        }
    }

    fun updateCollections(list: List<CollectionItem>) {
        stateLiveData.mutate {
            it.copy(collectionsList =  list)
        }
    }

    fun updateBannerText(info: Pair<String, String>) {
        stateLiveData.mutate {
            // The banner counts as null only when both title and body are empty. For ("", "Body"),
            // isBannerNull is false and both strings are still stored.
            it.copy(isBannerNull = info.first.isEmpty() && info.second.isEmpty(), bannerTitle = info.first, bannerBody = info.second)
        }
    }

    fun refreshBannerVisibility() {
        // The lookup runs in viewModelScope, so it stops when the view model is cleared. Until the
        // result arrives, isBannerClosed keeps its previous value.
        viewModelScope.launch {
            val current = ApplicationUtilsHolder.applicationUtils.isExploreBannerClosed()
            stateLiveData.mutate {
                it.copy(isBannerClosed = current)
            }
        }
    }

    fun openBannerRoute() {
        routing.openBanner()
    }

    fun openCourseRoute() {
        routing.openCourse()
    }
}
