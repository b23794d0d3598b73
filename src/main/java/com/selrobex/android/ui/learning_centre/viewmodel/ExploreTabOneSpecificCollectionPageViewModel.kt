/*
 * Keeps the screen state for one explore-tab collection page: title, intro and lessons list.
 * Callers push data in through the two update methods, and viewState is derived from stateLiveData
 * through the mapper, so observers receive a new view state after each update. The collection
 * property is stored apart from State and plays no part in the view state.
 */
package com.selrobex.android.ui.learning_centre.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.learning.items.BaseLessonItem
import app.learning.navigation.ExploreTabOneSpecificCollectionPageRouting
import com.selrobex.android.cores.core_common_utils.utils.transformLiveData
import com.selrobex.android.cores.core_network.dto.learning_centre.CollectionCourse
import com.selrobex.android.viewmodel.AbstractViewModel
import mappers.ExploreTabOneSpecificCollectionMapper

class ExploreTabOneSpecificCollectionPageViewModel(appCtx: Context, private val routing: ExploreTabOneSpecificCollectionPageRouting): AbstractViewModel(appCtx as Application) {
    private val application: Application = appCtx as Application

    private val stateLiveData: LiveData<State> = MutableLiveData(State())
    private val mapper =
        ExploreTabOneSpecificCollectionMapper(
            application
        )

    val viewState = stateLiveData.transformLiveData {mapper.toViewState(it)}

    val navigationEvents = routing.navigationEvents()

    /**
     * Synchronous read of the latest State, for callers that need it outside an observer.
     */
    val state: State?
        get() = stateLiveData.value

    var collection = CollectionCourse()

    fun updateTitleAndIntro(title: String, intro: String) {
        // stateLiveData is declared as LiveData, so this check smart-casts it to gain the value
        // setter. It is always constructed as MutableLiveData, so the branch always runs.
        // Assigning value must happen on the main thread.
        if (stateLiveData is MutableLiveData<State>) {
            // checkNotNull cannot fail because the LiveData starts with State(). copy keeps the
            // lessons, so calling updateLessons(list) and then updateTitleAndIntro("A", "B")
            // leaves list, "A" and "B" all in the State.
            stateLiveData.value = checkNotNull(stateLiveData.value).copy(
                collectionTitle = title.orEmpty(),
                collectionIntro = intro.orEmpty()
                )
        }
    }

    fun updateLessons(lessonsList: List<BaseLessonItem>) {
        if (stateLiveData is MutableLiveData<State>) {
            // Only lessonsList is replaced. The title and intro from earlier updates carry over in
            // the copy.
            stateLiveData.value = checkNotNull(stateLiveData.value).copy(lessonsList = lessonsList)
        }
    }


    data class State(
        val lessonsList: List<BaseLessonItem> = ArrayList(),
        val collectionTitle: String = "",
        val collectionIntro: String = ""
    )

    data class ViewState(
        val lessonsList: List<Any>,
        val collectionTitle: String,
        val collectionIntro: String,
    )
}
