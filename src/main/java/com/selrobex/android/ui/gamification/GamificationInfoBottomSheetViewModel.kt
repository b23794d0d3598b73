/*
 * Holds the bottom sheet's input state, read from the saved state arguments, and exposes it to the
 * UI as a view state built by the mapper. On creation it logs one page-view event chosen by
 * origin. The close and settings callbacks forward straight to the dialog routing, while the
 * badges callback logs an event first and then navigates.
 */
package com.selrobex.android.ui.gamification

import android.app.Application
import android.content.Context
import androidx.annotation.DrawableRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.selrobex.android.cores.core_common_utils.utils.AsyncDataLoader
import com.selrobex.android.cores.core_common_utils.utils.transformLiveData
import com.selrobex.android.viewmodel.AbstractViewModel
import app.dialog.DialogActions
import kotlinx.coroutines.launch

class GamificationInfoBottomSheetViewModel(
    appCtx: Context,
    private val savedStateHandle: SavedStateHandle,
    private val routing: DialogActions,
    private val gamificationInfoBottomSheetStateMapper: GamificationInfoStateMapper,
    private val avoHelper: AsyncDataLoader
) : AbstractViewModel(appCtx as Application) {

    data class ViewState(
        val titleText: String = "",
        val introText: String = "",
        @DrawableRes val section1Icon: Int = 0,
        val section1Title: String = "",
        val section1Body: CharSequence = "",
        @DrawableRes val section2Icon: Int = 0,
        val section2Title: String = "",
        val section2Body: CharSequence = "",
        @DrawableRes val section3Icon: Int = 0,
        val section3Title: String = "",
        val section3Body: CharSequence = "",
        val calloutText: String = "",
        @DrawableRes val section4Icon: Int = 0,
        val section4Title: String = "",
        val section4Body: CharSequence = "",
        val shouldShowDescription: Boolean = true,
        val shouldShowAllBadges: Boolean = false,
        val shouldShowChangeStreakSettings: Boolean = false
    )

    data class State(
        val shouldShowAllBadges: Boolean = false,
        // Used to determine if the sheet is opened from the diary or weight screen. Diary is the default.
        val origin: String = "diary"
    )

    private val stateLiveData = MutableLiveData(State())
    /**
     * Built by passing the State through the mapper's toViewState, so texts, icons and
     * visibilities come from the mapper rather than from this class.
     */
    val viewState = stateLiveData.transformLiveData(gamificationInfoBottomSheetStateMapper::toViewState)
    @Suppress("UNCHECKED_CAST")
    val actions = routing.actions as LiveData<DialogActions.Action>

    init {
        val shouldShowAllBadges =
            savedStateHandle.get<Boolean>("should_show_all_badges") ?: false
        val origin =
            savedStateHandle.get<String>("origin") ?: "diary"
        /**
         * checkNotNull cannot fail here because the LiveData was created with State(); missing
         * arguments fall back to false and "diary".
         */
        stateLiveData.value =
            checkNotNull(stateLiveData.value).copy(shouldShowAllBadges = shouldShowAllBadges, origin = origin)
        /**
         * Any origin other than "diary" or "my_weight" logs no event; for example, "settings"
         * matches neither branch.
         */
        viewModelScope.launch {
            if (origin == "diary")
                avoHelper.saveData().trackStreakInfoView()
            else if (origin == "my_weight")
                avoHelper.saveData().trackPageViewWeighInStreakInfo()
        }
    }

    override suspend fun prepareData(context: Context) {
        super.prepareData(context)
    }

    fun onCloseClicked() {
        routing.dismiss()
    }

    fun onSettingsClicked() {
        routing.openStreakSettings()
    }

    fun onViewAllBadgesButtonClicked() {
        // Tracking and navigation share one coroutine, so openMyAchievements runs only after the
        // tracking call returns and is not reached if that call throws.
        viewModelScope.launch {
            avoHelper.saveData().trackPageViewMyAchievements("info")
            routing.openMyAchievements()
        }
    }
}
