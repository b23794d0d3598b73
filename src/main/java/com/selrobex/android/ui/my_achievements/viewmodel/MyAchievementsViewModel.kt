/*
 * Builds three fixed badge groups (starter, food log, weigh-in), keeps them in a private State
 * LiveData, and exposes a ViewState derived from it through ViewStateMapper for the screen to
 * observe. refreshBadges runs once from init and can be called again later; each run replaces the
 * whole state, including a visibility flag computed from DsManager counts. Routing events come
 * straight from the routing object. A nested item decoration spaces the badge grid horizontally.
 */
package com.selrobex.android.ui.my_achievements.viewmodel

import android.app.Application
import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selrobex.android.cores.core_common_utils.utils.AvoHelper
import com.selrobex.android.cores.core_common_utils.utils.DsManager
import com.selrobex.android.cores.core_common_utils.utils.map
import com.selrobex.android.ui.my_achievements.routing.MyAchievementsRouting
import com.selrobex.android.ui.my_achievements.ui.Badge
import com.selrobex.android.ui.my_achievements.ui.BadgeItem
import com.selrobex.android.ui.my_achievements.ui.ViewStateMapper
import com.selrobex.android.viewmodel.AbstractViewModel
import kotlinx.coroutines.launch

class MyAchievementsViewModel(
    appCtx: Context,
    private val routing: MyAchievementsRouting,
    private val avoHelper: AvoHelper,
    private val dsManager: DsManager,
) : AbstractViewModel(appCtx as Application) {
    data class State(
        val starterBadgeList: List<BadgeItem> = ArrayList(),
        val foodLogBadgeList: List<BadgeItem> = ArrayList(),
        val weighInBadgeList: List<BadgeItem> = ArrayList(),
        val isNonStarterBadgesShown: Boolean = true,
    )

    data class ViewState(
        val starterBadgeList: List<BadgeItem>,
        val foodLogBadgeList: List<BadgeItem>,
        val weighInBadgeList: List<BadgeItem>,
        val isNonStarterBadgesShown: Boolean,
    )

    /**
     * The cast requires appCtx to be an Application; any other Context fails with
     * ClassCastException while the view model is being constructed.
     */
    private val application: Application = appCtx as Application

    /**
     * Exposed only as LiveData so that refreshBadges alone writes it. Starting from a default
     * State means the value is never null, which checkNotNull in refreshBadges relies on.
     */
    private val stateLiveData: LiveData<State> = MutableLiveData(State())

    private val viewStateMapper = ViewStateMapper(application)
    /**
     * Every State pushed into stateLiveData reaches observers as a ViewState built by the mapper.
     */
    val viewState: LiveData<ViewState> = stateLiveData.map(viewStateMapper::toViewState)

    val routingLiveData = routing.routingLiveData

    init {
        refreshBadges()
    }

    /**
     * Returns true only when both counts reach their goals: the food log day count against
     * SteadyLogger and the weigh-in count against SolriLorWinner. For example, if the food log
     * count meets its goal but the weigh-in count is one short, the result is false. It suspends
     * because it awaits DsManager reads.
     */
    suspend fun isNonStarterBadgesShown(): Boolean {
        if (dsManager.getFoodLogDayCount() >= Badge.SteadyLogger.finalGoalInt
            && dsManager.getWeighInCount() >= Badge.SolriLorWinner.finalGoalInt) {
            return true
        }
        return false
    }

    fun refreshBadges() {
        viewModelScope.launch {
            val liveData = stateLiveData
            // The type check smart-casts to MutableLiveData so the value can be assigned.
            if (liveData is MutableLiveData) {
                val prev = checkNotNull(liveData.value)

                val starterBadgeList = listOf(
                    BadgeItem(Badge.FirstBiter),
                    BadgeItem(Badge.SolriLorWinner),
                    BadgeItem(Badge.SteadyLogger),
                )
                val foodLogBadgeList = listOf(
                    BadgeItem(Badge.HighFive),
                    BadgeItem(Badge.SevenDayStar),
                    BadgeItem(Badge.RoutineBuilder),
                    BadgeItem(Badge.CalorieChamp),
                    BadgeItem(Badge.ReliableLogger),
                    BadgeItem(Badge.HealthyHabitHero),
                    BadgeItem(Badge.FiftyFeaster),
                    BadgeItem(Badge.ConsistencyProfessional),
                    BadgeItem(Badge.CenturyCommitter),
                    BadgeItem(Badge.RoutineChampion),
                    BadgeItem(Badge.DietDisciplinarian),
                    BadgeItem(Badge.ConsistentCounter),
                    BadgeItem(Badge.LongTermLogger),
                    BadgeItem(Badge.CalorieMaster),
                )
                val weighInBadgeList = listOf(
                    BadgeItem(Badge.CheckInChamp),
                    BadgeItem(Badge.TripleAchiever),
                    BadgeItem(Badge.RegularRecorder),
                    BadgeItem(Badge.ScaleStander),
                    BadgeItem(Badge.MeasurementMaster),
                    BadgeItem(Badge.ProgressTracker),
                    BadgeItem(Badge.SolriLorProfessional),
                    BadgeItem(Badge.ScaleSpecialist),
                    BadgeItem(Badge.ProgressPioneer),
                )

                // All four fields are overwritten, so prev only carries over fields that may be
                // added to State later.
                val newState = prev.copy(
                    starterBadgeList = starterBadgeList,
                    foodLogBadgeList = foodLogBadgeList,
                    weighInBadgeList = weighInBadgeList,
                    isNonStarterBadgesShown = isNonStarterBadgesShown()
                )

                // viewModelScope runs on the main dispatcher, so assigning value directly is
                // allowed here.
                liveData.value = newState
            }
        }
    }

    class GridSpacingDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val layoutManager: GridLayoutManager = parent.layoutManager as GridLayoutManager

            val position: Int = parent.getChildAdapterPosition(view)
            // Assumes every item occupies one span. For example, with 8 spans, position 10 lands
            // in column 2.
            val column: Int = position % layoutManager.spanCount

            val spanCount = layoutManager.spanCount

            // Calculate left and right spacing manually
            outRect.left = spacing * column / spanCount
            // Splits spacing so each pair of neighbouring gaps adds up to it. For example, with
            // spacing 16 and 8 spans, column 0 gets left 0 and right 14, and column 1 gets left 2.
            // Integer division can lose a pixel when the product isn't divisible by spanCount.
            outRect.right = spacing * (spanCount - (column + 1)) / spanCount
        }
    }

    companion object {
        const val SPAN_COUNT = 8
    }
}
