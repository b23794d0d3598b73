/*
 * Holds the food photo gallery screen's data in one LiveData of State, and derives the fragment's
 * ViewState and push settings from it. On creation it launches the base class's loadData.
 * prepareData, its override here, reads saved arguments and calls three use cases for the month's
 * gallery, push settings and credentials. It then reads the meal headings of the selected diary
 * day. Each result is written by copying the current State on the main thread, so results arriving
 * in any order keep each other's fields. Fragment actions change the scroll target or open an
 * image through routing.
 */
package com.selrobex.android.features.feature_photo_album.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_common_utils.utils.transformLiveData
import com.selrobex.android.cores.core_entity.domain.FoodImageRecognitionGallery
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.PushSettings
import com.selrobex.android.cores.core_entity.domain.RecipeJournalDay
import com.selrobex.android.features.feature_photo_album.ui.FoodImageGalleryMapper
import app.foodimage.gallery.FoodImageGalleryItem
import com.selrobex.android.features.feature_photo_album.usecase.PhotoAlbumAction
import com.selrobex.android.features.feature_photo_album.usecase.PhotoAlbumUseCase
import com.selrobex.android.usecase.account.GetCredentialsUseCase
import com.selrobex.android.util.Utils
import com.selrobex.android.viewmodel.AbstractViewModel
import gofood.imagecapture.ImageCaptureDisplay
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FoodImageGalleryFragmentViewModel
constructor(
    appCtx: Context,
    private val routing: ImageCaptureDisplay,
    private val getFoodImageGallery: PhotoAlbumUseCase,
    private val getPushSettings: PhotoAlbumAction,
    private val getCredentials: GetCredentialsUseCase,
    private val stateHandle: SavedStateHandle,
) : AbstractViewModel(appCtx as Application) {

    // The scroll fields default to Int.MIN_VALUE when no target is set. dateInt's default is read
    // from Utils each time a fresh State is built, and copy() keeps that value.
    data class State(
        val scrollToIndex: Int = Int.MIN_VALUE,
        val scrollToDateInt: Int = Int.MIN_VALUE,
        val gallery: FoodImageRecognitionGallery = FoodImageRecognitionGallery(),
        val pushSettings: PushSettings? = null,
        val credentials: GetCredentialsUseCase.Credentials? = null,
        var localCalendar: Calendar? = null,
        var headingsUsedInDiary: List<IMealType>? = null,
        val dateInt: Int = Utils.getSelectedDateInt(),
        val pageViewOrigin: String = ""
    )

    private val stateLiveData: MutableLiveData<State> = MutableLiveData(State())

    val state: State?
        get() = stateLiveData.value

    // Returns false while the LiveData holds no value. Otherwise it returns true only once
    // prepareData's callbacks have set both pushSettings and credentials.
    fun hasRequiredData(): Boolean {
        return state?.run {
            gallery != null && pushSettings != null && credentials != null
        } ?: false
    }

    fun setLocalCalendar(newDate: Calendar) {
        // checkNotNull throws if the LiveData holds no value. The stored calendar picks the month
        // on the next prepareData run.
        stateLiveData.value = checkNotNull(stateLiveData.value).copy(localCalendar = newDate)
    }

    data class ViewState(
        val scrollToIndex: Int,
        val scrollToDateInt: Int,
        val foodImageGalleryItemList: List<FoodImageGalleryItem>,
        val shouldShowEmptyPlaceHolder: Boolean
    )

    private val viewStateMapper = FoodImageGalleryMapper()

    // The mapper turns every State change into a full new ViewState.
    val viewState: LiveData<ViewState> = stateLiveData.transformLiveData(viewStateMapper::map)

    // The push settings the fragment waits for before it sets up the date picker.
    val pushSettings: LiveData<PushSettings?> = stateLiveData.transformLiveData { it.pushSettings }

    // The fragment observes this routing state to react to openImage calls.
    val navigation = routing.state

    init {
        viewModelScope.launch {
            dataResult.value = loadData(appCtx as Application)
        }
    }

    override suspend fun prepareData(context: Context) {
        // Uses the calendar set through setLocalCalendar, or today when none is set or state is
        // null.
        val calendar: Calendar = state.let {
            val localCalendar = it?.localCalendar
            localCalendar ?: Utils.getTodayCalendar()
        }
        // Example: for a calendar on the 17th, 16 is subtracted from its date int, giving day 1 of
        // that month.
        val dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH)
        // date int of the first day of the calendar's month
        val currentPosition = Utils.toDateInt(calendar) - dayOfMonth + 1
        // Arguments saved under "others_date_int" and "page_view_origin" fill scrollToDateInt and
        // pageViewOrigin. Missing keys give Int.MIN_VALUE and an empty string.
        withContext(Dispatchers.Main.immediate) {
            stateLiveData.value = checkNotNull(stateLiveData.value).copy(
                scrollToDateInt = stateHandle.get<Int>("others_date_int")
                    ?: Int.MIN_VALUE,
                pageViewOrigin = stateHandle.get<String>("page_view_origin") ?: ""
            )
        }
        val params = PhotoAlbumUseCase.PagePosition(currentPosition)
        // Each callback copies the value current when it runs on Main.immediate, so the gallery,
        // push settings and credentials never overwrite one another.
        getFoodImageGallery.execute(
            params,
            {}
        ) { loadedGallery ->
            withContext(Dispatchers.Main.immediate) {
                stateLiveData.value = checkNotNull(stateLiveData.value).copy(gallery = loadedGallery)
            }
        }
        getPushSettings.perform({}) { loadedPushSettings ->
            withContext(Dispatchers.Main.immediate) {
                stateLiveData.value = checkNotNull(stateLiveData.value).copy(pushSettings = loadedPushSettings)
            }
        }
        getCredentials.execute({}) {
            withContext(Dispatchers.Main.immediate) {
                stateLiveData.value = checkNotNull(stateLiveData.value).copy(credentials = it)
            }
        }
        // The diary day and its meal types are read in the coroutine's current context. Only the
        // write of the headings switches to the main thread.
        val recipeJournalDay: RecipeJournalDay? = RecipeJournalDay.getDay(
            context,
            GeneralUtilsHolder.generalUtils.getSelectedDateInt()
        )
        val mealTypes: List<IMealType>? = Utils.provideMealTypesPresentInCurrentSelectedDay(
            context,
            recipeJournalDay?.mealTypes
        )
        withContext(Dispatchers.Main) {
            stateLiveData.value = checkNotNull(stateLiveData.value).copy(
                headingsUsedInDiary = MealType.provideMealTypesPresentInCurrentSelectedDay(
                    recipeJournalDay,
                    mealTypes
                )
            )
        }
    }

    fun selectDay(galleryDayDateInt: Int) {
        // scrollToIndex goes back to its default, so an older index is not kept alongside the
        // newly chosen date.
        stateLiveData.value = checkNotNull(stateLiveData.value).copy(
            scrollToIndex = Int.MIN_VALUE,
            scrollToDateInt = galleryDayDateInt
        )
        // The chosen date is also stored app-wide through Utils, besides the State change above.
        Utils.setSelectedDateInt(galleryDayDateInt)
    }

    fun openImage(thumbImage: String, baseFileName: String) {
        // The thumbnail and base file name are passed on to routing. Its state reaches the
        // fragment through navigation.
        routing.show(thumbImage, baseFileName, false)
    }
}
